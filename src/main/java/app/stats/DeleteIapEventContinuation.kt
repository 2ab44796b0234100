package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils

/**
 * Suspend wrapper: deletes the IAP event for signature on the caller's dispatcher.
 */
suspend fun StatsUtils.deleteIapEventContinuation(context: Context, signature: String) =
        deleteIapEvent(context, signature)
