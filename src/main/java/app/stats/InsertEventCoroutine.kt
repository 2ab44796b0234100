package app.stats

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// insert the event and report the ad click
suspend fun Event.insertEventCoroutine() {
    val context = PelririxStats.appContext

    // insert
    StatsUtils.insertEvent(context, this)

    // Each event passed here counts as an ad click, and a send is then attempted on Main.
    PelririxStats.onAdClicked()

    // may send request logic
    withContext(Dispatchers.Main) { sendStatsRequestCoroutine() }

}
