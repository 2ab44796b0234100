package app.billing3

/**
 * Log message (error) when an exception occurred during ApplicationObserver onStart
 */
class ApplicationStartErrorMessage(private val e: Exception) : () -> String {
    /**
     * Falls back to fixed onStart text when the exception message is null.
     */
    override fun invoke(): String = e.message ?: "ApplicationObserver onStart: exception"
}
