/*
 * Suspending extension forwarding context and event unchanged to StatsUtils.insertEvent, returning
 * nothing.
 */
package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event

internal suspend fun StatsUtils.insertEventContinuation(context: Context, event: Event) {
    this.insertEvent(context, event)
}
