package app.billing3

/**
 * Log message (error) when getProcessName failed
 */
class ProcessNameErrorMessage(private val e: Exception) : () -> String {
    /**
     * Falls back to fixed text when the exception message is null.
     */
    override fun invoke(): String = e.message ?: "getProcessName: exception"
}
