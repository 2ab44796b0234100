/*
 * Wraps one sub event with a context so that a coroutine can store it through StatsUtils.
 */
package app.billing

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.SubEvent

class SubEventInserter(
  private val context: Context,
  private val event: SubEvent
) {
  suspend fun insert() {
    StatsUtils.insertSubEvent(context, event)
  }
}
