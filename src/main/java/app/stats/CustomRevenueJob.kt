/*
 * Stores the revenue event and reports the custom revenue for productId. It then sends a stats
 * request on the main dispatcher, only after the insert returns.
 */
package app.stats

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CustomRevenueJob(private val event: Event, private val productId: String) {
  suspend fun run() {
    StatsUtils.insertEvent(PelririxStats.appContext, event)
    PelririxStats.onCustomRevenueOccurred(productId)
    withContext(Dispatchers.Main) { StatsRequestJob().run() }
  }
}
