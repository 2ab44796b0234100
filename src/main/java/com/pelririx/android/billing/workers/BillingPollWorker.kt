/*
 * Runs one background billing poll: it logs the start, writes -1 through saveLastFetchedPurchases,
 * starts the billing client and then schedules the next poll, so polling keeps repeating. If
 * WorkManager stops the worker, the billing client connection is ended.
 */
package com.pelririx.android.billing.workers

import android.content.Context
import androidx.annotation.Keep
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.logging.loge
import app.billing2.BillingPollScheduler
import app.billing2.PollingStartedMessage
import app.billing2.WorkerErrorMessage
import billing.BillingPrefs
import app.billing.BillingManager

/**
 * Look for other init-time tasks in [PelririxBillingStats]
 */
@Keep
class BillingPollWorker(
	@JvmField val context: Context,
	workerParams: WorkerParameters,
) : Worker(context, workerParams) {

	companion object {
		const val initialDelay = 0
	}

	override fun doWork(): Result {
		val result: Result = Result.success()

		logd { PollingStartedMessage() }

		BillingPrefs(context).saveLastFetchedPurchases(-1L, true)

		// Set-up errors are caught and logged, so the worker still returns success and still
		// reschedules.
		try {
			BillingManager.initBillingClient(context, false)
		} catch (e: Exception) {
			loge(e, WorkerErrorMessage(e))
		}

		BillingPollScheduler.schedulePolling(context)

		return result
	}

	override fun onStopped() {
		// safe-call for billing client cleanup
		BillingManager.billingClient?.endConnection()
		super.onStopped()
	}
}
