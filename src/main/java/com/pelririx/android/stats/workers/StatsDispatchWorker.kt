/*
 * WorkManager job that sends the stats request through StatsUtils.sendStatsRequest, logging before
 * the request and logging any exception it throws.
 */
package com.pelririx.android.stats.workers

import dispatch.StatsDispatchErrorLog
import dispatch.StatsRequestLog

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.logging.loge

class StatsDispatchWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {
    @JvmField
    val appContext = context

    override suspend fun doWork(): Result {
        val result = Result.success()
        logd(StatsRequestLog)

        // A failure is only logged. The worker still returns success, so WorkManager won't retry
        // this run.
        try {
            StatsUtils.sendStatsRequest(appContext)
        } catch (ex: Exception) {
            loge(ex, StatsDispatchErrorLog(ex))
        }

        return result
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
