/*
 * Log-message provider for a config request abandoned with no internet connection.
 */
package app.stats

object NoInternetConfigLogMessage : () -> String {
    override fun invoke() =
        "sendConfigRequest: could not request config, no internet connection"
}
