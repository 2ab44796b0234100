/*
 * Describes a Google Mobile Ads impression, turning micros and an integer precision type into
 * value and precision through GoogleAdValues at construction.
 */
package com.pelririx.android.stats.ads

data class GoogleAdImpressionProvider(
    private val valueMicros: Long,
    override val currency: String,
    override val adFormat: AdFormat = AdFormat.Unknown,
    override var adUnitId: String = "",
    private val precisionType: Int = 0,
    override val adSource: String = "",
) : AdImpressionProvider() {
    override val value: Double = GoogleAdValues.microsToValue(valueMicros)
    override val adPlatform: String = GooglePlatform.instance.name
    override val precision: String = GoogleAdValues.precisionName(precisionType)

    /**
     * Precision is compared as the name GoogleAdValues returns, so any type mapped to "UNKNOWN"
     * fails validation.
     */
    override fun isValid(): Boolean =
        value > 0.0 && currency.isNotBlank() && precision != "UNKNOWN"
}
