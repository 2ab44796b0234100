package app.stats

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils

/**
 * Always sends using the application context held by PelririxStats.
 */
internal suspend fun sendStatsRequestCoroutine() {
    StatsUtils.sendStatsRequest(
        context = PelririxStats.appContext
    )
}
