/*
 * Lazily supplies fixed log text when the referrer service is unavailable.
 */
package app.referrer

internal object ServiceUnavailableLog : () -> String {
    override fun invoke() =
            "onInstallReferrerSetupFinished: SERVICE_UNAVAILABLE"
}
