package app.stats3

/**
 * Error message when an exception occurred during ApplicationObserver onStart
 */
class ObserverErrorMessage(private val e: Exception) : () -> String {
    /**
     * Falls back to fixed text when the exception message is null.
     */
    override fun invoke(): String = e.message ?: "ApplicationObserver onStart: exception"
}
