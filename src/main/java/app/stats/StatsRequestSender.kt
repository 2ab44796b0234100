/*
 * Wraps StatsUtils.sendStatsRequest in a suspending callable bound to one context.
 */
package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils

/**
 * Sends a stats request.
 */
internal class StatsRequestSender(private val context: Context) {
    suspend operator fun invoke() {
        StatsUtils.sendStatsRequest(context)
    }
}
