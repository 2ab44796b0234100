package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils

/**
 * Suspending wrapper that passes context, orderId and renewCount unchanged to updateSubEvent.
 */
internal suspend fun StatsUtils.updateSubEventContinuation(context: Context, orderId: String, renewCount: Int) {
    this.updateSubEvent(context, orderId, renewCount)
}
