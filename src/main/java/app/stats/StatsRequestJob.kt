/*
 * Sends a stats request using the app context held by PelririxStats.
 */
package app.stats

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils

internal class StatsRequestJob {
  suspend fun run() {
    StatsUtils.sendStatsRequest(PelririxStats.appContext)
  }
}
