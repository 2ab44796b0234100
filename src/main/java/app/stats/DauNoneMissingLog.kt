/*
 * Gives the log message for when no DAUs are missing.
 */
package app.stats

internal object DauNoneMissingLog : () -> String {
    override fun invoke(): String = "addDausIfMissing: no DAUs missing"
}
