/*
 * Yields the exception's message, or a fixed fallback text when the message is null.
 */
package dispatch

class StatsDispatchErrorLog(val exception: Exception) : () -> String {
    override fun invoke(): String {
        return exception.message ?: "StatsDispatchWorker doWork: exception"
    }
}
