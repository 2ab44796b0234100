/*
 * Inserts a batch of events, then switches to the main dispatcher to run StatsRequestSender. The
 * request therefore starts after the insert.
 */
package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class InsertEventsJob(private val context: Context,
                               private val events: List<Event>) {
  suspend fun run() {
    StatsUtils.insertEvents(context, events)
    withContext(Dispatchers.Main) { StatsRequestSender(context)() }
  }
}
