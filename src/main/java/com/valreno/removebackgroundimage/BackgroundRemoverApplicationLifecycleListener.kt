/*
 * Shows an interstitial ad when a non-premium user brings the app back from the background, then
 * may offer a paywall. It does this by observing ON_START and ON_STOP lifecycle events. ON_STOP
 * marks a background trip. The next qualifying ON_START consumes that mark and tries an AppLovin
 * MAX interstitial, falling back to AppBrain when MAX fails or no activity is attached. When
 * either ad is closed, the exit flag is cleared and the attached activity is asked to show a
 * paywall. attachActivity should be called before ads can use MAX or reach the paywall.
 */
package com.valreno.removebackgroundimage

import android.app.Activity
import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.appbrain.InterstitialBuilder
import com.appbrain.InterstitialListener
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.pelririx.android.stats.PelririxStats
import com.valreno.removebackgroundimage.business.data.local.LocalData
import com.valreno.removebackgroundimage.util.pelririx.ApplovinEventBuilder
import com.valreno.removebackgroundimage.util.ui.BackgroundRemoverActivity

class BackgroundRemoverApplicationLifecycleListener(
    val context: Context
) : LifecycleObserver {

    /**
     * Set by ON_STOP and reset only when ON_START goes on to show an ad, so each background trip
     * triggers at most one ad attempt.
     */
    private var isComingFromBackground = false
    /**
     * While true, ON_STOP is not counted as a background trip; it is set when an ad is clicked and
     * cleared when the ad closes.
     */
    private var isAppOnExit = false
    /**
     * Hosts the MAX ad and the paywall; when null, MAX is skipped for AppBrain and the paywall is
     * skipped.
     */
    var activity: Activity? = null
    /**
     * Kept in a field so the AppBrain onAdLoaded callback can show the same builder that started
     * the preload.
     */
    private var interstitialAppbrainBuilder: InterstitialBuilder? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppToForeground() {
        val localData = LocalData.getInstance(context)
        // A null configuration makes the flag check false, so no ad is shown until configuration
        // is loaded.
        if (!localData.getIsPremium() && localData.configuration?.adInterstitialBackgroundAvailable == true && isComingFromBackground) {
            isComingFromBackground = false
            showMaxInterstitialAd()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppToBackground() {
        if (!isAppOnExit) {
            isComingFromBackground = true
        }
    }

    fun attachActivity(attachedActivity: Activity) {
        activity = attachedActivity
    }

    fun updateExitStatus(exitStatus: Boolean) {
        isAppOnExit = exitStatus
    }

    /**
     * Creates a new MAX ad on each call; loadAd starts the request and onAdLoaded shows it at
     * once.
     */
    private fun showMaxInterstitialAd() {
        if (activity != null) {
            val interstitialMax = MaxInterstitialAd(context.getString(R.string.max_background_interstitial_id), activity!!)
            interstitialMax.setListener(object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd?) {
                    // Stats are sent only for a non-null ad, but showAd runs either way.
                    if (ad != null) {
                        PelririxStats.dispatchAdViewedEvent(context.getString(R.string.max_background_interstitial_id))
                        ApplovinEventBuilder(ad).commit()
                    }
                    interstitialMax.showAd()
                }

                override fun onAdDisplayed(ad: MaxAd?) {}

                override fun onAdHidden(ad: MaxAd?) {
                    updateExitStatus(false)
                    showPaywall()
                }

                // Clicking usually leaves the app, so the exit flag keeps that ON_STOP from
                // queuing another ad on return.
                override fun onAdClicked(ad: MaxAd?) {
                    updateExitStatus(true)
                }

                // Both load and display failures fall through to a single AppBrain attempt.
                override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                    showAppbrainInterstitialAd()
                }

                override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                    showAppbrainInterstitialAd()
                }
            })
            interstitialMax.loadAd()
        }else {
            // No activity to host the AppLovin ad, fall back to AppBrain
            showAppbrainInterstitialAd()
        }
    }

    /**
     * Preloads and shows the ad on load; a failed load does nothing further, so no paywall
     * follows.
     */
    private fun showAppbrainInterstitialAd() {
        interstitialAppbrainBuilder = InterstitialBuilder.create().setListener(object : InterstitialListener {
            override fun onPresented() {}

            override fun onAdFailedToLoad(p0: InterstitialListener.InterstitialError?) {}

            override fun onAdLoaded() {
                interstitialAppbrainBuilder?.show(context)
            }

            override fun onClick() {
                updateExitStatus(true)
            }

            override fun onDismissed(p0: Boolean) {
                updateExitStatus(false)
                showPaywall()
            }
        }).preload(context)
    }

    /**
     * The paywall appears only if the activity is a BackgroundRemoverActivity whose showAdsPaywall
     * returns true; any other activity type throws a ClassCastException, which is caught and
     * printed.
     */
    private fun showPaywall() {
        if (activity == null) return
        try {
            if ((activity as BackgroundRemoverActivity).showAdsPaywall()) {
                (activity as BackgroundRemoverActivity).showPaywallV2()
            }
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
    }
}
