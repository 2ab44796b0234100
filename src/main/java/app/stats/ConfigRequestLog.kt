/*
 * Gives a fixed message for logging a config request when invoked.
 */
package app.stats

internal object ConfigRequestLog : () -> String {
    override fun invoke(): String = "sendConfigRequest: requesting config"
}
