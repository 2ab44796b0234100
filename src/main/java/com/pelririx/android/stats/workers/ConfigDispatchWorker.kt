/*
 * WorkManager job that sends a config request and then fills in a missing install referrer and
 * advertising id. doWork calls StatsUtils.sendConfigRequest first and only logs an exception from
 * it, so the later steps still run. If the "install_referer" preference is null or blank, it
 * connects an InstallReferrerClient and passes the referrer to ReferralFromConfigHandler. If
 * "advertising_id" is blank, it asks StatsUtils.getAdvertiserId with AdvidFromConfigHandler. The
 * worker reports success in every case.
 */
package com.pelririx.android.stats.workers

import dispatch.AdvidFromConfigHandler
import dispatch.ConfigDispatchErrorLog
import dispatch.ConfigRequestLog
import dispatch.ReferralFromConfigHandler

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import app.referrer.ReferrerConnectJob

import com.android.installreferrer.api.InstallReferrerClient
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.logging.loge

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ConfigDispatchWorker(
    context: Context,
    workerParams: WorkerParameters
) :
    CoroutineWorker(context, workerParams) {
    @JvmField
    val appContext = context

    override suspend fun doWork(): Result {
        val result = Result.success()
        logd(ConfigRequestLog)

        try {
            StatsUtils.sendConfigRequest(appContext)
        } catch (ex: Exception) {
            loge(ex, ConfigDispatchErrorLog(ex))
        }

        val referralCode =
            StatsUtils.prefs(appContext).preferences.getString("install_referer", null)
        if (referralCode.isNullOrBlank()) {
            // If referral code was not in shared prefs, or the shared prefs value is blank
            // check the InstallReferrerClient for the referral code
            val callback = ReferralFromConfigHandler
            val sharedRef = StatsUtils.prefs(appContext).preferences.getString("install_referer", null)
            if (sharedRef.isNullOrBlank()) {
                val referrerClient = InstallReferrerClient
                    .newBuilder(appContext)
                    .build()

                // This scope is not tied to the worker, so the referrer connection can outlive
                // doWork returning success. A null referrer reaches the callback as an empty
                // string.
                val scope = CoroutineScope(Dispatchers.IO)
                scope.launch { ReferrerConnectJob(referrerClient, appContext) { callback(it ?: "") }.connect() }
            } else callback(sharedRef)
        }

        val adId =
            StatsUtils.prefs(appContext).preferences.getString("advertising_id", null)
        if (adId.isNullOrBlank()) {
            StatsUtils.getAdvertiserId(appContext, AdvidFromConfigHandler)
        }

        return result
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
