/*
 * Describes an AppLovin MAX impression, with platform and currency fixed and adSource derived from
 * the network name at construction.
 */
package com.pelririx.android.stats.ads

data class ApplovinImpressionProvider(
    override val value: Double,
    override var adFormat: AdFormat = AdFormat.Unknown,
    override var adUnitId: String = "",
    override val precision: String = "",
    private val networkName: String = "",
) : AdImpressionProvider() {
    override val adPlatform: String = AppLovinPlatform.instance.name
    override val currency: String = "USD"
    override val adSource: String

    /**
     * Currency is always USD here, so only a positive value and a precision that is neither blank
     * nor "undefined" decide validity.
     */
    override fun isValid(): Boolean =
        value > 0.0 && !currency.isBlank() && !precision.isBlank() && precision != "undefined"

    init {
        // Collapse any network name containing the AppLovin provider name to that name
        adSource = AppLovinProvider.instance.let {
            // The match ignores case, so "applovin_exchange" becomes "AppLovin"; other names,
            // including an empty one, are kept as given.
            if (networkName.contains(it.name, true)) it.name else networkName
        }
    }
}
