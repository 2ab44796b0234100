package app.stats

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stores the event and notifies PelririxStats first, then reports success on the main thread.
 */
internal suspend fun adViewedEventCoroutine(event: Event) {
    StatsUtils.insertEvent(
        context = PelririxStats.appContext,
        event = event
    )

    PelririxStats.onAdViewed()

    withContext(Dispatchers.Main) { sendStatsRequestCoroutine() }
}
