/*
 * Enqueues StatsDispatchWorker as unique periodic work under the same name as its tag. The period
 * and first delay come from the stats_request_interval preference in hours, or are fixed at 15
 * minutes while debug logging is on.
 */
package dispatch

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.logging.StatsLogger
import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.workers.StatsDispatchWorker
import java.util.concurrent.TimeUnit

object StatsDispatchScheduler {
    @JvmStatic
    fun scheduleStatsDispatch(context: Context) {
        val workManager = WorkManager.getInstance(context)
        // The interval defaults to 8 when the key is absent. A stored 6 delays the first run about
        // 6 hours and then repeats it every 6 hours.
        val statsInterval = StatsUtils.prefs(context).preferences.getInt("stats_request_interval", 8)
        logd { StatsIntervalLog(statsInterval.toLong())() }

        val statsRequestBuilder =
            if (StatsLogger.isDebugEnabled) {
                // 15 minutes is WorkManager's minimum periodic interval, which lets debug builds
                // cycle as fast as allowed.
                PeriodicWorkRequest.Builder(
                    StatsDispatchWorker::class.java,
                    15L,
                    TimeUnit.MINUTES
                )
                    .addTag("quick_stats_dispatch_worker")
                    .setInitialDelay(15L, TimeUnit.MINUTES)
            } else {
                PeriodicWorkRequest.Builder(
                    StatsDispatchWorker::class.java,
                    statsInterval.toLong(),
                    TimeUnit.HOURS
                )
                    .addTag("quick_stats_dispatch_worker")
                    .setInitialDelay(statsInterval.toLong(), TimeUnit.HOURS)
            }

        // UPDATE replaces the request of any work already enqueued under this name rather than
        // adding another, so rescheduling after an interval change keeps one worker.
        workManager.enqueueUniquePeriodicWork(
            "quick_stats_dispatch_worker",
            ExistingPeriodicWorkPolicy.UPDATE,
            statsRequestBuilder.build()
        )
    }
}
