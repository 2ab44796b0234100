package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils

/**
 * Suspend wrapper: deletes the IAP event for orderId on the caller's dispatcher.
 */
suspend fun StatsUtils.deleteIapEventContinuation(context: Context, orderId: String) =
        deleteIapEvent(context, orderId)
