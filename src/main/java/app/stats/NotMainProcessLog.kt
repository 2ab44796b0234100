/*
 * Gives the log message used when not in the main process.
 */
package app.stats

internal object NotMainProcessLog : () -> String {
    override fun invoke(): String = "Not main process, returning"
}
