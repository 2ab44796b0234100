/*
 * Enqueues ConfigDispatchWorker as unique periodic work. Its period and first delay are read from
 * preferences in hours, or fixed at 15 minutes while debug logging is on.
 */
package dispatch

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.logging.StatsLogger
import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.workers.ConfigDispatchWorker
import java.util.concurrent.TimeUnit

object ConfigDispatchScheduler {
    @JvmStatic
    fun scheduleConfigDispatch(context: Context) {
        val workManager = WorkManager.getInstance(context)
        // The interval defaults to 8 when the key is absent. A stored 12 makes the first run about
        // 12 hours after enqueue and later runs every 12 hours.
        val configInterval = StatsUtils.prefs(context).preferences.getInt("config_request_interval", 8)
        logd { ConfigIntervalLog(configInterval.toLong())() }

        val configRequestBuilder =
            if (StatsLogger.isDebugEnabled) {
                // 15 minutes is WorkManager's minimum periodic interval, so this is the shortest
                // debug cycle possible.
                PeriodicWorkRequest.Builder(
                    ConfigDispatchWorker::class.java,
                    15L,
                    TimeUnit.MINUTES
                )
                    .addTag("quick_config_dispatch_worker")
                    .setInitialDelay(15L, TimeUnit.MINUTES)
            } else {
                PeriodicWorkRequest.Builder(
                    ConfigDispatchWorker::class.java,
                    configInterval.toLong(),
                    TimeUnit.HOURS
                )
                    .addTag("quick_config_dispatch_worker")
                    .setInitialDelay(configInterval.toLong(), TimeUnit.HOURS)
            }

        // With UPDATE, work already enqueued under this name is updated to the new request, so a
        // repeat call does not add a second worker.
        workManager.enqueueUniquePeriodicWork(
            "quick_config_dispatch_worker",
            ExistingPeriodicWorkPolicy.UPDATE,
            configRequestBuilder.build()
        )
    }
}
