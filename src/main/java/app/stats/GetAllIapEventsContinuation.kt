/*
 * Suspend extension forwarding to StatsUtils.getAllIapEvents, returning its result unchanged.
 */
package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils

suspend fun StatsUtils.getAllIapEventsContinuation(context: Context) =
        getAllIapEvents(context)
