/*
 * Common shape of one ad impression: format, value, currency, source and unit fields, plus an
 * isValid check that each subclass defines.
 */
package com.pelririx.android.stats.ads

sealed class AdImpressionProvider {
    abstract val adFormat: AdFormat
    abstract val value: Double
    abstract val precision: String
    abstract val adPlatform: String
    abstract val adSource: String
    abstract val currency: String
    abstract val adUnitId: String
    abstract fun isValid(): Boolean
}
