/*
 * Decides when interstitial ads may be shown and places a bottom banner ad. The four show checks
 * read the stored configuration, counters and premium flag from LocalData. The home checks use the
 * navigation count and the result checks use the download count, and the AdMob checks also need a
 * loaded interstitial while the AppBrain checks do not. launchBottomBanner inserts an adaptive
 * AdMob banner, reports its paid events through GoogleEventBuilder, and swaps in an AppBrain
 * banner if loading fails.
 */
package com.valreno.removebackgroundimage.util

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.appbrain.AppBrainBanner
import com.pelririx.android.stats.ads.AdFormat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.valreno.removebackgroundimage.business.data.local.LocalData
import com.valreno.removebackgroundimage.util.pelririx.GoogleEventBuilder

class AdsUtil {
    companion object {
        fun showHomeInterstitialAd(
            context: Context,
            interstitialAd: InterstitialAd?
        ) = LocalData.getInstance(context).run {
            // True only when home interstitials are enabled, the navigation count is a multiple of
            // adInterstitialHomeNumber, an ad is loaded and the user is not premium. With a number
            // of 3, counts 3, 6 and 9 pass while 4 does not.
            configuration.adInterstitialHomeAvailable &&
            navigations % configuration.adInterstitialHomeNumber == 0 &&
            (interstitialAd != null) &&
            !isPremium
        }

        /**
         * Same test as showHomeInterstitialAd, but without requiring a loaded AdMob interstitial.
         */
        fun showHomeInterstitialAppbrainAd(context: Context) = LocalData.getInstance(context).run {
            configuration.adInterstitialHomeAvailable
                    && navigations % configuration.adInterstitialHomeNumber == 0
                    && !isPremium
        }

        fun showResultInterstitialAd(
            context: Context,
            interstitialAd: InterstitialAd?
        ) = LocalData.getInstance(context).run {
            // Works like the home check but counts downloads: with adInterstitialResultNumber 2,
            // counts 2 and 4 qualify but 3 does not.
            configuration.adInterstitialResultAvailable &&
            downloads % configuration.adInterstitialResultNumber == 0 &&
            (interstitialAd != null) &&
            !isPremium
        }

        fun showResultInterstitialAppbrainAd(context: Context) = LocalData.getInstance(context).run {
            configuration.adInterstitialResultAvailable
                    && downloads % configuration.adInterstitialResultNumber == 0
                    && !isPremium
        }

        fun launchBottomBanner(
            context: Activity,
            bannerLayout: LinearLayoutCompat,
            showAd: Boolean,
            idAd: String
        ) {
            // When ads are off, the whole container is hidden so no empty strip is left on screen.
            if (!showAd) {
                bannerLayout.visibility = View.GONE
                return
            }

            val admobBannerAd = AdView(context)
            admobBannerAd.apply {
                adSize = getAdaptativeAdSize(context, bannerLayout)
                adUnitId = idAd

                adListener = object : AdListener() {
                    override fun onAdLoaded() { }

                    // Fall back to an AppBrain banner when AdMob has nothing to show
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // Removes the failed AdMob view so the AppBrain banner takes its place
                        // instead of sitting beside it.
                        bannerLayout.removeAllViews()
                        launchBottomBannerAppbrain(context, bannerLayout)
                    }

                    override fun onAdClicked() { }

                    override fun onAdClosed() { }

                    override fun onAdOpened() { }
                }
            }
            bannerLayout.addView(admobBannerAd)

            // The listener is attached before loadAd, so paid events from this load are logged
            // with the banner's unit id and the Banner format.
            admobBannerAd.onPaidEventListener = OnPaidEventListener { adValue ->
                GoogleEventBuilder()
                    .setAdValue(adValue)
                    .setAdUnitId(idAd)
                    .setAdFormat(AdFormat.Banner)
                    .commit()
            }

            val adRequest = AdRequest.Builder().build()
            admobBannerAd.loadAd(adRequest)
        }

        fun launchBottomBannerAppbrain(
            context: Activity,
            bannerLayout: LinearLayoutCompat
        ) {
            // Only appends a view, so a caller reusing the layout must clear it first, as the
            // AdMob failure path does.
            bannerLayout.addView(AppBrainBanner(context))
        }

        private fun getAdaptativeAdSize(act: Activity, bannerLayout: LinearLayoutCompat): AdSize {
            val display = act.windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density

            // A width of 0 means the layout has not been measured yet, so the full screen width is
            // used. Pixels are then turned into dp: 1080 px at density 2.75 gives 392 dp after
            // truncation.
            var adWidthPixels = bannerLayout.width.toFloat()
            if (adWidthPixels == 0f) adWidthPixels = outMetrics.widthPixels.toFloat()
            val adWidth = (adWidthPixels / density).toInt()

            // AdMob picks a banner height that suits this dp width in the current orientation.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(act, adWidth)
        }
    }
}
