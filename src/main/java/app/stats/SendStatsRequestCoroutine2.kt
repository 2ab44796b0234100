package app.stats

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils

/**
 * Sends using the app context, on whatever dispatcher the caller uses.
 */
suspend fun sendStatsRequestCoroutine2() {
    StatsUtils.sendStatsRequest(PelririxStats.appContext)
}
