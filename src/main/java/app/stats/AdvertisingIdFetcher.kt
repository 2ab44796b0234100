/*
 * Saves the advertising ID to preferences, then hands it to the callback and logs it.
 */
package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.logging.logd
import com.google.android.gms.ads.identifier.AdvertisingIdClient

internal class AdvertisingIdFetcher(
    private val advertisingInfo: AdvertisingIdClient.Info,
    private val context: Context,
    private val callback: (String) -> Unit
) {
    suspend fun run() {
        // A null ID is stored and passed on as an empty string, so the callback never receives
        // null.
        val advertisingId = advertisingInfo.id ?: ""
        StatsUtils.prefs(context).setAdvertisingId(advertisingId)
        callback(advertisingId)
        logd { "savedAdvid=$advertisingId" }
    }
}
