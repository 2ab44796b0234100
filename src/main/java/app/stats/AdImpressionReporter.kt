/*
 * Sends a stats request using PelririxStats.appContext, then, only if sendEvents is true, forwards
 * each relevant ad impression event to Firebase. The stats request runs first and runs even when
 * sendEvents is false.
 */
package app.stats

import android.os.Bundle
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.ads.AdImpressionProvider

internal suspend fun reportAdImpressions(sendEvents: Boolean, provider: AdImpressionProvider) {
    StatsUtils.sendStatsRequest(PelririxStats.appContext)
    if (sendEvents) {
        // Each event takes its name from the entry key. The bundle is filled only from the
        // provider, so every event sent in one call carries identical parameters.
        for (event in StatsUtils.getRelevantAdImpressionEvents()) {
            // Send event
            val eventName = event.key
            val bundle = Bundle()
            bundle.putString("ad_platform", provider.adPlatform)
            bundle.putString("ad_source", provider.adSource)
            bundle.putString("ad_format", provider.adFormat.name)
            bundle.putString("ad_unit_name", provider.adUnitId)
            bundle.putDouble("value", provider.value)
            bundle.putString("precision", provider.precision)
            bundle.putDouble("av_revenue", provider.value)
            bundle.putString("av_currency", provider.currency)
            bundle.putString("currency", provider.currency)
            bundle.putString("pelririx_source", "stats_sdk")
            bundle.putString("pelririx_version", "1.2")

            PelririxStats.sendFirebaseEvent(eventName, bundle)
        }
    }
}
