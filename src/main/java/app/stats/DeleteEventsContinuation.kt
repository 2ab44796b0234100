/*
 * Suspend extension that calls StatsUtils.deleteEvents for the given events, without switching
 * dispatcher.
 */
package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event

suspend fun StatsUtils.deleteEventsContinuation(context: Context, events: List<Event>) =
        deleteEvents(context, events)
