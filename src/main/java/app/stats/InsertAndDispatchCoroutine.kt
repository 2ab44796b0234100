package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The insert always happens; a request is sent on Main only when shouldDispatch is true.
 */
suspend fun insertAndDispatchCoroutine(context: Context, event: Event, shouldDispatch: Boolean) {
    // insert a new event
    StatsUtils.insertEvent(context, event)

    if (shouldDispatch) {
        withContext(Dispatchers.Main) {

            // generate a new request already carrying the event
            StatsUtils.sendStatsRequest(context)

        }
    }
}
