/*
 * Records a custom revenue event. It stores the event, reports the product, value and currency to
 * PelririxStats, then sends a stats request on the main thread.
 */
package app.stats

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CustomRevenueReporter(
    private val event: Event,
    private val productId: String,
    private val value: Double,
    private val currency: String
) {
    suspend fun run() {
        val context = PelririxStats.appContext
        StatsUtils.insertEvent(context, event)
        
        PelririxStats.onCustomRevenueOccurred(productId, value, currency)

        // This runs only after the event is stored and the revenue reported.
        withContext(Dispatchers.Main) {
            sendStatsRequestCoroutine()
        }
    }
}
