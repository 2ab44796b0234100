/*
 * Turns an exception into a log message, falling back to fixed text when its message is null.
 */
package app.stats

class ProcessNameErrorMessage(val exception: Exception) : () -> String {
    override fun invoke() =
        exception.message ?: "getProcessName: exception"
}
