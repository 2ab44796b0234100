/*
 * Schedules the periodic background job that runs BillingPollWorker. schedulePolling reads the
 * interval in hours from encrypted preferences, using 8 when the stored context is gone or the key
 * is absent. It logs that interval, then builds a periodic request whose first run waits one full
 * period. The request is enqueued under a unique name with UPDATE, so calling this again replaces
 * the schedule instead of adding a second job. Debug builds skip the stored value and use a fixed
 * 15-minute period.
 */
package app.billing2

import app.billing3.ProcessUtils
import android.content.Context

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.pelririx.android.billing.workers.BillingPollWorker
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.logging.logd

import java.util.concurrent.TimeUnit

import billing.BillingPrefs

object BillingPollScheduler {

    fun schedulePolling(context: Context) {
        val workManager = WorkManager.getInstance(context)

        // The stored context is held weakly and may already be gone
        val appContextSafe = ProcessUtils.billingPrefs?.appContextRef?.get()

        val pollInterval: Long
        if (appContextSafe != null) {
            val masterKey = MasterKey.Builder(appContextSafe)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()

            val sharedPreferences = EncryptedSharedPreferences.create(
                appContextSafe,
                "quick_stats",
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
            // The stored Int is widened to Long for the builder. With nothing stored, the default
            // 8 gives an eight-hour period.
            pollInterval = sharedPreferences.getInt("billig_poll_interval", 8).toLong()
        } else {
            pollInterval = 8L
        }
        logd(PollIntervalMessage(pollInterval))

        val pollingWorkRequest: PeriodicWorkRequest
        // Fifteen minutes is the shortest period WorkManager allows for periodic work, so debug
        // polling runs as often as the library permits.
        if (PelririxStats.isDebug()) {
            pollingWorkRequest = PeriodicWorkRequest.Builder(
                BillingPollWorker::class.java,
                15,
                TimeUnit.MINUTES
            )
                .addTag("quick_billing_polling")
                .setInitialDelay(15, TimeUnit.MINUTES)
                .build()
        } else {
            // The initial delay equals the period. With the default 8, the first run comes about 8
            // hours after enqueueing rather than at once.
            pollingWorkRequest = PeriodicWorkRequest.Builder(
                BillingPollWorker::class.java,
                pollInterval,
                TimeUnit.HOURS
            )
                .addTag("quick_billing_polling")
                .setInitialDelay(pollInterval, TimeUnit.HOURS)
                .build()
        }

        // Unique work name so an existing schedule is updated rather than duplicated
        workManager.enqueueUniquePeriodicWork(
            "quick_billing_polling", // Work name
            ExistingPeriodicWorkPolicy.UPDATE, // Update existing work
            pollingWorkRequest
        )
    }
}
