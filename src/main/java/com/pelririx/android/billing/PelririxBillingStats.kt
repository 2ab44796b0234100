package com.pelririx.android.billing

import android.content.Context
import androidx.annotation.Keep
import androidx.lifecycle.ProcessLifecycleOwner
import app.billing3.BillingLifecycleObserver
import app.billing3.MainProcessSkipLog
import app.billing3.ProcessUtils
import com.pelririx.android.stats.logging.logd
import app.billing2.BillingPollScheduler
import billing.BillingPrefs

@Keep
object PelririxBillingStats {
	const val TAG = "Billing"

	@Volatile
	var isInitialized = false

	/**
	 * Initialises billing stats tracking.
	 *
	 * @param context is required to initialise this lib
	 */
	@Synchronized
	fun initialise(context: Context) {
		// safe-check if we're calling this from the main process
		if (ProcessUtils.getProcessName() != context.applicationContext.packageName) {
			logd { MainProcessSkipLog() }
			return
		}

		if (isInitialized) {
			return
		}

		// The prefs object is only created when absent, so an instance already set for this
		// process is kept.
		if (ProcessUtils.billingPrefs == null) {
			ProcessUtils.billingPrefs = BillingPrefs(context)
		}

		ProcessLifecycleOwner.get().lifecycle.addObserver(BillingLifecycleObserver(context))

		BillingPollScheduler.schedulePolling(context)

		// Set last, so a throw in the observer or scheduling steps leaves the flag false and a
		// later call runs everything again.
		isInitialized = true
	}
}
