/*
 * Suspending extension that returns whatever StatsUtils.getEvents yields for the given context,
 * unchanged.
 */
package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event

internal suspend fun StatsUtils.getEventsContinuation(context: Context): List<Event> =
    this.getEvents(context)
