/*
 * Loads stored events as JSON in the caller's context. If there are any, it hands them to
 * sendCoroutine on the main thread. If there are none, it clears GlobalState.ready and logs that
 * the database is empty.
 */
package app.stats

import android.content.Context
import app.net.GlobalState
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event
import com.pelririx.android.stats.logging.logd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Context.statsDispatchCoroutine() {
    // fetch stored events
    val events = StatsUtils.getEvents(this).map(Event::asJson)

    if (events.isNotEmpty()) {
        withContext(Dispatchers.Main) { sendCoroutine(this@statsDispatchCoroutine, events) }
    } else {
        // flag as not ready - no events to send
        GlobalState.ready = false

        logd(null, EmptyDbLogMessage)
    }
}
