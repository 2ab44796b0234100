/*
 * Sends a stats request using PelririxStats.appContext; this function is visible only within this
 * file.
 */
package app.stats

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils

private suspend fun requestStats() {
    StatsUtils.sendStatsRequest(PelririxStats.appContext)
}
