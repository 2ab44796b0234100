package app.billing3

/**
 * Log message (error) when an exception occurred during ApplicationObserver onStop
 */
class ApplicationStopErrorMessage(private val e: Exception) : () -> String {
    /**
     * Falls back to fixed onStop text when the exception message is null.
     */
    override fun invoke(): String = e.message ?: "ApplicationObserver onStop: exception"
}
