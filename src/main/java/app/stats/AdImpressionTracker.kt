/*
 * Records one ad impression. It checks the provider, builds a map of the ad's platform, source,
 * format, unit, value, precision and currency, and stores that map as an event. It then passes the
 * result to reportAdImpressions on the main thread.
 */
package app.stats

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.ads.AdImpressionProvider
import com.pelririx.android.stats.events.InternalEventKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AdImpressionTracker(private val provider: AdImpressionProvider) {
    suspend fun run() {
        val isValid = provider.isValid()
        // A provider that fails isValid still produces an event, only under the error key, so
        // failed impressions are recorded rather than dropped.
        val eventKey = if (isValid) InternalEventKey.AD_IMPRESSION else InternalEventKey.AD_IMPRESSION_ERROR
        
        val privateInformation = hashMapOf<String, Any>(
            "ad_platform" to provider.adPlatform,
            "ad_source" to provider.adSource,
            "ad_format" to provider.adFormat.name,
            "ad_unit_name" to provider.adUnitId,
            "value" to provider.value,
            "precision" to provider.precision,
            "currency" to provider.currency,
            "pelririx_source" to "stats_sdk",
            "pelririx_version" to "1.2"
        )
        
        val event = StatsUtils.makeEvent(eventKey, privateInformation)
        
        val context = PelririxStats.appContext
        StatsUtils.insertEvent(context, event)
        
        // The main dispatcher is used only for the report; the event is already stored before this
        // runs.
        withContext(Dispatchers.Main) {
            reportAdImpressions(isValid, provider)
        }
    }
}
