/*
 * Suspend extension forwarding to StatsUtils.getAllSubEvents, returning its result unchanged.
 */
package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils

suspend fun StatsUtils.getAllSubEventsContinuation(context: Context) =
        getAllSubEvents(context)
