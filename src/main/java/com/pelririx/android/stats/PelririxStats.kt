/*
 * Public entry point for stats tracking. initialise runs once in the main process: it stores the
 * application context, starts install-referrer and advertiser-id handling, and schedules config,
 * stats and daily-active requests. Counter methods such as onAdClicked bump a stored count through
 * StatsUtils and send milestone Firebase events. The dispatch methods check initialisation, build
 * events with StatsUtils and hand them to coroutines on Dispatchers.IO without waiting. Firebase
 * events sent before listenToFirebaseEvents registers a callback are queued and replayed in order
 * on the next send.
 */
package com.pelririx.android.stats

import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import com.android.installreferrer.api.InstallReferrerClient
import com.pelririx.android.stats.ads.AdImpressionProvider
import com.pelririx.android.stats.ads.CustomImpressionProvider
import com.pelririx.android.stats.billing.BillingProvider
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.exceptions.AdUnitException
import com.pelririx.android.stats.exceptions.InitException
import com.pelririx.android.stats.firebase.FirebaseKey
import com.pelririx.android.stats.logging.StatsLogger
import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.logging.loge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.referrer.ReferrerConnectJob
import app.net.GlobalState
import app.stats.AdImpressionTracker
import app.stats.adViewedEventCoroutine
import app.stats.AdvertiserIdCallback
import app.stats.CustomRevenueJob
import app.stats.CustomRevenueReporter
import app.stats.DispatchAdViewedErrorMessage
import app.stats.DispatchAdViewedExceptionMessage
import app.stats.FirebaseEarlyLogMessage
import app.stats.FirebaseEventEarlyLog
import app.stats.FirebaseEventLog
import app.stats.FirebaseEventBundleLog
import app.stats.insertAndDispatchCoroutine
import app.stats.insertEventCoroutine
import app.stats.NotMainProcessLog
import app.stats.purchaseStatsCoroutine

@Keep
object PelririxStats {
	// FIELDS

	const val TAG = "PelririxStats"

	/**
	 * Set only by listenToFirebaseEvents. Until then, sendFirebaseEvent checks isInitialized and
	 * queues events instead of invoking it.
	 */
	private lateinit var firebaseEventCallback: (eventName: String, eventData: Bundle?) -> Unit

	/**
	 * Assigned before the main-process check, so any call to initialise makes it available, even
	 * in other processes. Reading it before any initialise call throws
	 * UninitializedPropertyAccessException.
	 */
	internal lateinit var appContext: Context

	/**
	 * Set true only as the last step of initialise, so if an earlier step throws, a later call
	 * retries. Volatile lets unsynchronized readers on other threads see the update.
	 */
	@Volatile
	internal var hasInitialised = false

	/**
	 * Holds events sent before the callback exists. It is touched only from within
	 * sendFirebaseEvent, so the object's lock guards it.
	 */
	private var earlyFirebaseEventsList: MutableList<Pair<String, Bundle?>> = ArrayList()

	// METHODS

	private fun dispatchRetentionEventsIfNeeded() {
		// Each retention event goes through sendFirebaseEvent, which also flushes any queued early
		// events now that the callback is set.
		StatsUtils.getRelevantRetentionEvents(appContext).forEach {
			sendFirebaseEvent(it.key)
		}
	}

	/**
	 * Call this when an ad has been clicked.
	 */
	fun onAdClicked() {
		val totalClicks = StatsUtils.onAdClicked(appContext)
		val events = mutableListOf<FirebaseKey>()
		events.add(FirebaseKey.AdClicked)

		// Milestones match only exact counts: a count of 10 sends AdClicked and AdClicked10, while
		// 11 sends only AdClicked.
		when (totalClicks) {
			5L -> {
				events.add(FirebaseKey.AdClicked5)
			}
			10L -> {
				events.add(FirebaseKey.AdClicked10)
			}
			25L -> {
				events.add(FirebaseKey.AdClicked25)
			}
			50L -> {
				events.add(FirebaseKey.AdClicked50)
			}
		}

		events.forEach {
			sendFirebaseEvent(it.key)
		}
	}

	/**
	 * Call this when an ad impression has occurred.
	 */
	fun onAdViewed() {
		val totalViews = StatsUtils.onAdViewed(appContext)
		val events = mutableListOf<FirebaseKey>()
		events.add(FirebaseKey.AdViewed)

		// Same exact-match rule: a count of 21 adds AdViewed21, while 22 adds nothing beyond
		// AdViewed.
		when (totalViews) {
			21L -> {
				events.add(FirebaseKey.AdViewed21)
			}
			50L -> {
				events.add(FirebaseKey.AdViewed50)
			}
			200L -> {
				events.add(FirebaseKey.AdViewed200)
			}
		}

		events.forEach {
			sendFirebaseEvent(it.key)
		}
	}

	/**
	 * Call this when a custom revenue has occurred.
	 */
	fun onCustomRevenueOccurred(
		eventName: String,
		eventValue: Double = 0.0,
		eventCurrency: String = ""
	) {
		val totalRevenueCount = StatsUtils.onCustomRevenueOccurred(appContext)
		val events = mutableListOf<FirebaseKey>()
		events.add(FirebaseKey.CustomRevenueOccurred)

		when (totalRevenueCount) {
			5L -> {
				events.add(FirebaseKey.CustomRevenueOccurred5)
			}
			10L -> {
				events.add(FirebaseKey.CustomRevenueOccurred10)
			}
			20L -> {
				events.add(FirebaseKey.CustomRevenueOccurred20)
			}
			50L -> {
				events.add(FirebaseKey.CustomRevenueOccurred50)
			}
		}

		events.forEach {
			sendFirebaseEvent(it.key)
		}

		// The revenue bundle needs both a nonzero value and a non-empty currency; value 1.5 with
		// currency "" sends the bare event.
		if (eventValue != 0.0 && eventCurrency.isNotEmpty()) {
			Bundle().apply {
				putDouble("value", eventValue)
				putString("currency", eventCurrency)
				putDouble("av_revenue", eventValue)
				putString("av_currency", eventCurrency)

				sendFirebaseEvent(eventName, this)
			}
		} else {
			sendFirebaseEvent(eventName)
		}
	}

	private fun processEarlyFirebaseEvents() {
		if (earlyFirebaseEventsList.isEmpty()) return

		earlyFirebaseEventsList.forEach {
			// A null bundle is replaced with an empty one, so the callback never gets null here
			// and the plain log branch is taken.
			val eventData = it.second ?: Bundle()
			firebaseEventCallback.invoke(it.first, eventData)
			if (eventData.isEmpty) {
				logd { FirebaseEventEarlyLog(it)() }
			} else {
				logd { FirebaseEarlyLogMessage(it, eventData)() }
			}
		}
		// Clearing after the replay keeps each queued event from being sent twice.
		earlyFirebaseEventsList.clear()
	}

	// dispatches an event for click
	@Throws(InitException::class)
	fun dispatchAdClickedEvent(
		adUnitId: String
	) {
		if (!hasInitialised) {
			throw InitException("Please call initialise() before calling dispatchAdClickedEvent()")
		}

		// An empty id is only logged; the event is still built and queued below.
		if (adUnitId.isEmpty()) {
			try {
				throw AdUnitException("Ad unit string cannot be null or empty")
			} catch (e: AdUnitException) {
				loge(e, DispatchAdViewedErrorMessage(e))
			}
		}

		val event = StatsUtils.makeEvent(InternalEventKey.AD_CLICKED, mapOf("adunit" to adUnitId))
		// The new scope is not tied to any lifecycle, so the insert runs after this method
		// returns.
		CoroutineScope(Dispatchers.IO).launch { event.insertEventCoroutine() }
	}

	// dispatches an ad impression in the background
	@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
	fun dispatchAdImpressionEvent(
		adImpressionProvider: AdImpressionProvider
	) {
		// Unlike the ad-unit methods, this does not check hasInitialised.
		CoroutineScope(Dispatchers.IO).launch {
		AdImpressionTracker(adImpressionProvider).run()
		}
	}

	// dispatches an event for view
	fun dispatchAdViewedEvent(
		adUnitId: String
	) {
		if (!hasInitialised) {
			throw InitException("Please call initialise() before calling dispatchAdViewedEvent()")
		}

		if (adUnitId.isEmpty()) {
			try {
				throw AdUnitException("Ad unit string cannot be null or empty")
			} catch (e: AdUnitException) {
				loge(e, DispatchAdViewedExceptionMessage(e))
			}
		}

		val event = StatsUtils.makeEvent(InternalEventKey.AD_VIEWED, mapOf("adunit" to adUnitId))
		CoroutineScope(Dispatchers.IO).launch { adViewedEventCoroutine(event) }
	}

	// queues a purchase
	fun dispatchBillingEvent(
		billingProvider: BillingProvider
	) {
		// No initialisation check here; the purchase is processed in the background.
		CoroutineScope(Dispatchers.IO).launch { purchaseStatsCoroutine(billingProvider) }
	}

	/**
	 * Dispatches an internal stats event in the background.
	 *
	 * @param eventName the internal event key
	 * @param optionalParams optional event parameters
	 *
	 * @throws InitException if [initialise] has not been called yet
	 */
	fun dispatchEvent(
		context: Context,
		eventName: InternalEventKey,
		optionalParams: Map<String, Any?>? = null,
		shouldDispatchImmediately: Boolean = true
	) {
		if (!hasInitialised) {
			throw InitException("Please call initialise() before calling dispatchEvent()")
		}

		// Null values are dropped before the cast, so {"a" to 1, "b" to null} becomes {"a" to 1};
		// a null map stays null.
		val event = StatsUtils.makeEvent(eventName, optionalParams?.filterValues { it != null } as Map<String, Any>?)
		CoroutineScope(Dispatchers.IO).launch {
			insertAndDispatchCoroutine(context, event, shouldDispatchImmediately)
		}
	}

	/**
	 * Enables or disables debug file writing (API 26 and above only).
	 *
	 * @param enabled true if debug file writing should be enabled
	 */
	fun enableDebugFileWriting(context: Context, enabled: Boolean) {
		// Below API 26 (O) the call does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			StatsUtils.enableFileWriting(context, enabled)
	}

	/**
	 * Initialises stats tracking; only runs in the main process.
	 *
	 * @param context is required to initialise this lib
	 */
	@Synchronized
	fun initialise(context: Context) {
		appContext = context
		// safe-check if we're calling this from the main process
		if (StatsUtils.getProcessName() != StatsUtils.getApplicationId(context)) {
			logd { NotMainProcessLog() }
			return
		}

		// Together with @Synchronized, this check makes repeated calls in the main process do
		// nothing after the first success.
		if (hasInitialised) {
			return
		}

		// reset global state flags
		GlobalState.active = false
		GlobalState.ready = false

		// use the stored install referrer, else fetch it
		val advertiserIdCallback = AdvertiserIdCallback(context)

		// A stored referrer is passed straight to the callback. A missing or blank one starts an
		// install-referrer connection off the main thread, and its result, or "" if null, reaches
		// the same callback.
		val referrerString = StatsUtils.prefs(context).preferences.getString("install_referer", null)
		if (referrerString == null || referrerString.isBlank()) {
			val referrerClient = InstallReferrerClient.newBuilder(context).build()
			CoroutineScope(Dispatchers.IO).launch {
				ReferrerConnectJob(referrerClient, context) { advertiserIdCallback(it ?: "") }.connect()
			}
		} else {
			advertiserIdCallback.invoke(referrerString)
		}

		StatsUtils.scheduleConfigRequest(context)
		StatsUtils.scheduleStatsRequest(context)

		StatsUtils.registerDau(context)

		hasInitialised = true
	}

	fun isDebug(): Boolean {
		return StatsLogger.isDebugEnabled
	}

	@Keep
	fun listenToFirebaseEvents(
		firebaseEventCallback: (eventName: String, eventData: Bundle?) -> Unit
	) {
		// The callback can be replaced; later events go to the newest one.
		this.firebaseEventCallback = firebaseEventCallback
		dispatchRetentionEventsIfNeeded()
	}

	@Synchronized
	fun sendFirebaseEvent(
		eventName: String, bundle: Bundle = Bundle()
	) {
		// Queued events are replayed before the current one, which keeps events in send order.
		if (::firebaseEventCallback.isInitialized) {
			processEarlyFirebaseEvents()

			firebaseEventCallback.invoke(eventName, bundle)
			if (bundle.isEmpty) {
				logd { FirebaseEventLog(eventName)() }
			} else {
				logd { FirebaseEventBundleLog(eventName, bundle)() }
			}
		} else {
			earlyFirebaseEventsList.add(Pair(eventName, bundle))
		}
	}

	fun setAcId(context: Context, acid: String) {
		StatsUtils.prefs(context).setAccountId(acid)
	}

	fun setApId(apid: String) {
		// Uses appContext, so unlike setAcId it needs initialise to have run.
		StatsUtils.prefs(appContext).setApiKey(apid)
	}

	/**
	 * Dispatches a custom ad impression.
	 *
	 * @param value the impression revenue
	 * @param currency the revenue currency
	 * @param adPlatform the ad platform of the impression
	 */
	fun dispatchAdImpressionEvent(value: Double, currency: String, adPlatform: String = "") {
		dispatchAdImpressionEvent(
			CustomImpressionProvider(
				value = value,
				currency = currency,
				adPlatform = adPlatform
			)
		)
	}

	/**
	 * Dispatches a custom ad impression.
	 *
	 * @param value the impression revenue
	 * @param currency the revenue currency
	 */
	fun dispatchAdImpressionEvent(value: Double, currency: String) {
		// Kotlin picks this overload for two-argument calls because it needs no default. Both
		// overloads wrap the values in a CustomImpressionProvider.
		dispatchAdImpressionEvent(
			CustomImpressionProvider(
				value = value,
				currency = currency
			)
		)
	}

	@Throws(Exception::class)
	fun dispatchCustomRevenueEvent(
		eventName: String,
		eventValue: Double,
		eventCurrency: String
	) {
		// first do simple form validation
		if (!hasInitialised) {
			throw InitException("Please call initialise() before calling dispatchEvent()")
		}

		// Checks run in order and the first failure throws, so a blank name is reported before its
		// form, length or currency.
		if (eventName.isBlank()) {
			throw IllegalArgumentException("Event name should not be blank")
		} else if (!StatsUtils.run { eventName.isValidForm() }) {
			throw IllegalArgumentException(
				"Event name should contain only uppercase letters (A-Z), " +
					"digits (0-9), and underscores (_)"
			)
		} else if (!StatsUtils.run { eventName.isWithin255CharLength() }) {
			throw IllegalArgumentException(
				"Event name should not be longer then 256 chars"
			)
		} else if (!StatsUtils.run { eventCurrency.isThreeLetters() }) {
			throw IllegalArgumentException(
				"Event currency should be 3 letters!"
			)
		} else if (!StatsUtils.run { eventCurrency.isValidCurrency() }) {
			throw IllegalArgumentException(
				"Unknown currency, please use a valid currency!"
			)
		}

		// Name and currency are uppercased for the stored event, e.g. "usd" becomes "USD".
		val customRevenueEvent =
			StatsUtils.makeCustomRevenueEvent(
				eventName.uppercase(),
				eventValue,
				eventCurrency.uppercase()
			)

		// the job gets the original event name; the event stores it uppercased
		CoroutineScope(Dispatchers.IO).launch {
			CustomRevenueReporter(
				customRevenueEvent, eventName, eventValue, eventCurrency
			).run()
		}
	}

	@Throws(Exception::class)
	fun dispatchCustomRevenueEvent(
		eventName: String
	) {
		// first do simple form validation
		if (!hasInitialised) {
			throw InitException("Please call initialise() before calling dispatchEvent()")
		}

		// Same name checks as the revenue overload, but there is no currency to validate.
		if (eventName.isBlank()) {
			throw IllegalArgumentException("Event name should not be blank")
		} else if (!StatsUtils.run { eventName.isValidForm() }) {
			throw IllegalArgumentException(
				"Event name should contain only uppercase letters (A-Z), " +
					"digits (0-9), and underscores (_)"
			)
		} else if (!StatsUtils.run { eventName.isWithin255CharLength() }) {
			throw IllegalArgumentException(
				"Event name should not be longer then 256 chars"
			)
		}
		val customRevenueEvent =
			StatsUtils.makeCustomRevenueEvent(eventName.uppercase())

		// the job gets the original event name; the event stores it uppercased
		CoroutineScope(Dispatchers.IO).launch {
			// Without a value or currency, CustomRevenueJob is used instead of
			// CustomRevenueReporter.
			CustomRevenueJob(customRevenueEvent, eventName).run()
		}
	}
}
