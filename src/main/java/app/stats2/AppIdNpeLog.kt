/*
 * Log text from the null-pointer exception, else fixed app-id text.
 */
package app.stats2

internal class AppIdNpeLog(val exception: NullPointerException) : () -> String {
    override fun invoke(): String {
        return exception.message ?: "appId get: NullPointerException"
    }
}
