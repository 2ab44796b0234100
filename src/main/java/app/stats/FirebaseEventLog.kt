/*
 * Builds a log message naming a Firebase event, when invoked.
 */
package app.stats

internal class FirebaseEventLog(private val eventName: String) : () -> String {
    override fun invoke(): String = "firebase event: $eventName"
}
