package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils

/**
 * Suspending wrapper that passes key, subEvent and value unchanged to updateSubEvent.
 */
internal suspend fun StatsUtils.updateSubEventContinuation(key: Context, subEvent: String, value: Int) {
    this.updateSubEvent(key, subEvent, value)
}
