/*
 * Yields the exception's message, or a fixed fallback text when the message is null.
 */
package dispatch

class ConfigDispatchErrorLog(val exception: Exception) : () -> String {
    override fun invoke(): String {
        return exception.message ?: "ConfigDispatchWorker doWork: exception"
    }
}
