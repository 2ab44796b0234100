/*
 * Sends a stats request for the given context when run from a coroutine.
 */
package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils

internal class ContextStatsRequestJob(private val context: Context) {
  suspend fun run() {
    StatsUtils.sendStatsRequest(context)
  }
}
