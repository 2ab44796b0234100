/*
 * Holds an impression the app reports itself, where the caller supplies value and currency and the
 * source defaults to the custom provider name.
 */
package com.pelririx.android.stats.ads

data class CustomImpressionProvider(
    override val value: Double,
    override val currency: String,
    override val adFormat: AdFormat = AdFormat.Unknown,
    override val adUnitId: String = "",
    override val precision: String = "",
    override val adSource: String = CustomAdProvider.instance.name,
    override val adPlatform: String = "",
) : AdImpressionProvider() {
    /**
     * Precision and platform are not checked, so their empty defaults still pass.
     */
    override fun isValid(): Boolean = value > 0.0 && currency.isNotBlank()
}
