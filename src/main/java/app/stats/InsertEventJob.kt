/*
 * Inserts one event on the caller's coroutine dispatcher and sends no stats request afterwards.
 */
package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event

internal class InsertEventJob(private val context: Context,
                              private val event: Event) {
  suspend fun run() {
    StatsUtils.insertEvent(context, event)
  }
}
