/*
 * Lazily supplies fixed log text for an unsupported referrer feature.
 */
package app.referrer

internal object FeatureNotSupportedLog : () -> String {
    override fun invoke() =
            "onInstallReferrerSetupFinished: FEATURE_NOT_SUPPORTED"
}
