package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils

/**
 * Suspend wrapper: looks up the sub event for orderId on the caller's dispatcher.
 */
suspend fun StatsUtils.getSubEventContinuation(context: Context, orderId: String) =
        getSubEvent(context, orderId)
