package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils

/**
 * Suspend wrapper: looks up the sub event for token on the caller's dispatcher.
 */
suspend fun StatsUtils.getSubEventContinuation(context: Context, token: String) =
        getSubEvent(context, token)
