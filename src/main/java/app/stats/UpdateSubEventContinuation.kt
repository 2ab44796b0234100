package app.stats

import com.pelririx.android.stats.StatsUtils

/**
 * Suspending wrapper that passes key, subEvent and value unchanged to updateSubEvent.
 */
internal suspend fun StatsUtils.updateSubEventContinuation(key: String, subEvent: String, value: Int) {
    this.updateSubEvent(key, subEvent, value)
}
