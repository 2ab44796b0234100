/*
 * Turns an AppLovin MaxAd into an impression event and sends it to PelririxStats.
 */
package com.valreno.removebackgroundimage.util.pelririx

import com.applovin.mediation.MaxAd
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.ads.AdFormat
import com.pelririx.android.stats.ads.ApplovinImpressionProvider

class ApplovinEventBuilder(private val maxAd: MaxAd) {
    fun commit() {
        // The format is wrapped as AdFormat.Custom by its label, and each commit call dispatches
        // one event.
        PelririxStats.dispatchAdImpressionEvent(
            ApplovinImpressionProvider(
                maxAd.revenue,
                AdFormat.Custom(maxAd.format.label),
                maxAd.adUnitId,
                maxAd.revenuePrecision,
                maxAd.networkName
            )
        )
    }
}
