/*
 * Lazily builds log text that includes the received install referrer.
 */
package app.referrer

internal class ReferrerLog(val referrer: String) : () -> String {
    override fun invoke() =
            "onInstallReferrerSetupFinished: $referrer"
}
