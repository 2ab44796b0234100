/*
 * Log-message provider for a config request skipped while dispatch is running.
 */
package app.stats

object ConfigBusyLogMessage : () -> String {
    override fun invoke() =
        "sendConfigRequest: currently dispatching. Wait until next round"
}
