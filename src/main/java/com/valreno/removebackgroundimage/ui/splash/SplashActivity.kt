package com.valreno.removebackgroundimage.ui.splash

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.appbrain.InterstitialBuilder
import com.appbrain.InterstitialListener
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinSdk
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.ads.AdFormat
import com.facebook.ads.AdSettings
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.valreno.removebackgroundimage.BackgroundRemoverApplication
import com.valreno.removebackgroundimage.R
import com.valreno.removebackgroundimage.business.data.local.LocalData
import com.valreno.removebackgroundimage.business.data.remote.sashido.RemoteSashidoActions
import com.valreno.removebackgroundimage.business.data.remote.sashido.RemoteSashidoData
import com.valreno.removebackgroundimage.business.model.BackgroundRemoverConfiguration
import com.valreno.removebackgroundimage.databinding.ActivitySplashBinding
import com.valreno.removebackgroundimage.ui.policy.PolicyDialog
import com.valreno.removebackgroundimage.ui.policy.PolicyDialogActions
import com.valreno.removebackgroundimage.util.pelririx.ApplovinEventBuilder
import com.valreno.removebackgroundimage.util.pelririx.GoogleEventBuilder
import com.valreno.removebackgroundimage.util.ui.BackgroundRemoverActivity
import java.util.Calendar

/**
 * Startup flow: consent, then ad SDK setup and configuration fetch, then the policy check, then
 * one splash ad through a fallback chain, and finally the home screen.
 */
class SplashActivity : BackgroundRemoverActivity(), PolicyDialogActions, RemoteSashidoActions {

    private var _binding: ActivitySplashBinding? = null
    /**
     * Valid only between onCreate and onDestroy. Access outside that window throws.
     */
    private val binding get() = _binding!!

    private lateinit var consentInformation: ConsentInformation
    private var appOpenAd: AppOpenAd? = null
    private var interstitialAd: InterstitialAd? = null
    private var maxInterstitialAd: MaxInterstitialAd? = null

    // Callback for Admob full screen ads
    private val admobFullScreenContentCallback: FullScreenContentCallback =
        object : FullScreenContentCallback() {
            // Dismissal resets the exit status to false, while a click sets it to true. Home opens
            // after 300 ms.
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()

                // Mark exit status
                BackgroundRemoverApplication.lifecycleListener.updateExitStatus(
                    false
                )

                // Launch home after a short delay
                launchHomeActivity(300L)
            }

            // A show failure of the AdMob interstitial skips to AppBrain.
            override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                super.onAdFailedToShowFullScreenContent(p0)

                // Failed to show ad, launch Appbrain ad
                showSplashInterstitialAppbrainAd()
            }

            override fun onAdClicked() {
                super.onAdClicked()

                // Mark exit status
                BackgroundRemoverApplication.lifecycleListener.updateExitStatus(
                    true
                )
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Attach activity for lifecycle events
        val lifecycleListener =
            BackgroundRemoverApplication.lifecycleListener
        lifecycleListener.attachActivity(this)

        // Update exit status
        BackgroundRemoverApplication.lifecycleListener.updateExitStatus(false)

        // Update local data
        updateLocalData()

        // Update open app statistics
        LocalData.getInstance(this).incrementAppOpens()

        // Build consent update request
        val parameters = ConsentRequestParameters
            .Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        consentInformation.requestConsentInfoUpdate(
            this,
            parameters,
            {
                // Only NOT_REQUIRED skips the consent form. Any other status, and a failed update,
                // goes through updateTrackingConsent. Both routes end in initializeAds and the
                // configuration fetch.
                if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                    // Initialize ads libs
                    initializeAds()

                    // Get configuration
                    RemoteSashidoData.getBackgroundRemoverConfiguration(this)
                } else {
                    updateTrackingConsent()
                }
            },
            { _ ->
                // Update tracking consent
                updateTrackingConsent()
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        // Remove binding
        _binding = null
    }

    /**
     * A null configuration keeps the previously stored one. The delay is read after storing, so a
     * fresh value takes effect in this launch.
     */
    override fun onConfigurationReceived(configuration: BackgroundRemoverConfiguration?) {
        // Store configuration if received
        configuration?.also { LocalData.getInstance(this).configuration = it }

        // Preload splash open app ad if available
        loadAppOpenAd()

        // Wait for configured delay before checking policy
        Handler(Looper.getMainLooper()).postDelayed({
            // Check policy
            if (LocalData.getInstance(this).policyAgree) {
                // Policy already agree
                handleNextStep()
            } else {
                // Show policy notice dialog
                showPolicy()
            }
        }, LocalData.getInstance(this).configuration.newLoadingDelay)
    }

    override fun agreePolicy() {
        // Agreement is persisted before the delay, so it sticks even if the activity goes away
        // first.
        LocalData.getInstance(this).policyAgree = true

        // Delay callback for showing splash
        Handler(Looper.getMainLooper()).postDelayed({
            // Handle next step
            handleNextStep()
        }, 1000L)
    }

    override fun viewPolicy() {
        val url = getString(R.string.privacy_policy_url)
        val title = getString(R.string.paywall_privacy)

        // Launch activity
        launchWebActivity(url, title)
    }

    /**
     * AppLovin is set up only inside the AdMob completion callback, so it never initializes before
     * AdMob. Data processing options are cleared both before and after AppLovin initializes.
     */
    private fun initializeAds() {
        // Initialize AdMob
        MobileAds.initialize(this) {
            // Clear data processing options
            AdSettings.setDataProcessingOptions(arrayOf())

            // Use MAX as mediation provider
            AppLovinSdk.getInstance(this).setMediationProvider("max")

            // Initialize Applovin
            AppLovinSdk.getInstance(this).initializeSdk { _ ->
                // Clear data processing options
                AdSettings.setDataProcessingOptions(arrayOf())
            }
        }
    }

    /**
     * The callback runs whether or not a form was shown and ignores any form error, so startup
     * always continues.
     */
    private fun updateTrackingConsent() {
        // User GDPR consent
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) {
            // Initialize ads libs
            initializeAds()

            // Get configuration
            RemoteSashidoData.getBackgroundRemoverConfiguration(this)
        }
    }

    private fun showPolicy() {
        // Skip policy dialog if privacy is unavailable or consent status isn't NOT_REQUIRED
        if (!LocalData.getInstance(this).configuration.privacyAvailable || consentInformation.consentStatus != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            LocalData.getInstance(this).policyAgree = true
            handleNextStep()
            return
        }

        // Show policy dialog
        val dialog = PolicyDialog.newInstance()

        // This transaction may run from a delayed post after the activity's state is saved.
        // Allowing state loss avoids an exception in that case.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(dialog, "TAG")

        // Commit dialog
        transaction.commitAllowingStateLoss()
    }

    /**
     * Fallback order: app-open ad, then MAX interstitial, then AdMob interstitial, then AppBrain,
     * then home. Each ad path ends in launchHomeActivity, after dismissal or after the last
     * failure.
     */
    private fun handleNextStep() {
        // Check if splash ad should show
        if (showSplashAd()) {
            // Show splash ad
            if (showAppOpenAd()) {
                // Open app ad enabled, show it if loaded
                if (appOpenAd != null) {
                    // Open app ad loaded, show it
                    showSplashAppOpenAd()
                } else {
                    // Wait 2 seconds for open ad to load
                    Handler(Looper.getMainLooper()).postDelayed({
                        // Check if open ad has loaded
                        if (appOpenAd != null) {
                            // Open app ad loaded, show it
                            showSplashAppOpenAd()
                        } else {
                            // Still not available, show Applovin ad
                            showSplashInterstitialMaxAd()
                        }
                    }, 2000L)
                }
            } else {
                // Show interstitial ad right away
                showSplashInterstitialMaxAd()
            }
        } else {
            // Premium users, or a disabled splash ad, go home with no delay.
            launchHomeActivity(0L)
        }
    }

    /**
     * This requires adInterstitialSplashAvailable as well, so it is true only when showSplashAd is
     * also true.
     */
    private fun showAppOpenAd(): Boolean {
        val localData = LocalData.getInstance(this)

        return (localData.configuration.adInterstitialSplashOpenAppAvailable
                && localData.configuration.adInterstitialSplashAvailable
                && !localData.isPremium)
    }

    private fun showSplashAd(): Boolean {
        val localData = LocalData.getInstance(this)

        return (!localData.isPremium
                && localData.configuration.adInterstitialSplashAvailable)
    }

    private fun loadAppOpenAd() {
        // Check if remote ad is disabled
        if (!showAppOpenAd()) return

        // Create ad request
        val adRequest: AdRequest = AdRequest.Builder().build()

        // Preload ad
        AppOpenAd.load(this, getString(R.string.ca_app_pub_splash_open_app_id), adRequest,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    // Store ad
                    appOpenAd = ad
                }

                // A failed load leaves appOpenAd null, so handleNextStep falls back to MAX after
                // its 2-second wait.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Reset field
                    appOpenAd = null
                }
            })
    }

    /**
     * The callbacks are attached before show so that dismissal and failure are both routed. A show
     * failure goes to MAX, not to the AdMob interstitial.
     */
    private fun showSplashAppOpenAd() {
        // Set callback
        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Mark exit status
                BackgroundRemoverApplication.lifecycleListener.updateExitStatus(
                    false
                )

                // Launch home after a short delay
                launchHomeActivity(300L)
            }

            override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                // Fallback to other ads
                showSplashInterstitialMaxAd()
            }

            override fun onAdClicked() {
                // Mark exit status
                BackgroundRemoverApplication.lifecycleListener.updateExitStatus(
                    true
                )
                super.onAdClicked()
            }

            override fun onAdShowedFullScreenContent() {}
        }

        // Set paid event callback
        appOpenAd?.onPaidEventListener = OnPaidEventListener {
            // Build event data
            GoogleEventBuilder()
                .setAdValue(it)
                .setAdUnitId(getString(R.string.ca_app_pub_splash_open_app_id))
                .setAdFormat(AdFormat.AppOpenAds)
                .commit()
        }

        // Show ad
        appOpenAd?.show(this)
    }

    private fun showSplashInterstitialMaxAd() {
        // Prepare ad
        maxInterstitialAd = MaxInterstitialAd(getString(R.string.max_splash_interstitial_id), this)
        // The listener is set before loadAd. onAdLoaded shows the ad right away, so load and
        // display happen in one step.
        maxInterstitialAd?.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd?) {
                // Record viewed event if succeed
                ad?.also {
                    // The viewed event is dispatched when the ad loads, before showAd is called.
                    PelririxStats.dispatchAdViewedEvent(getString(R.string.max_splash_interstitial_id))
                    ApplovinEventBuilder(it).commit()
                }

                maxInterstitialAd?.showAd()
            }

            override fun onAdHidden(ad: MaxAd?) {
                // Mark exit status
                BackgroundRemoverApplication.lifecycleListener.updateExitStatus(
                    false
                )

                // Launch home after a short delay
                launchHomeActivity(300L)
            }

            override fun onAdClicked(ad: MaxAd?) {
                // Mark exit status
                BackgroundRemoverApplication.lifecycleListener.updateExitStatus(
                    true
                )
            }

            // Load failure and display failure both fall back to AdMob.
            override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                // Failed to load, launch Admob fallback ad
                showSplashInterstitialAdmobAd()
            }

            override fun onAdDisplayed(ad: MaxAd?) {}

            override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                // Failed to display, launch Admob fallback ad
                showSplashInterstitialAdmobAd()
            }
        })
        maxInterstitialAd?.loadAd()
    }

    private fun showSplashInterstitialAdmobAd() {
        // Create ad request
        val adRequest: AdRequest = AdRequest.Builder().build()

        // Load and show ad
        InterstitialAd.load(
            this,
            getString(R.string.ca_app_pub_splash_interstitial_id),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)

                    // Failed to load, launch Appbrain fallback ad
                    showSplashInterstitialAppbrainAd()
                }

                override fun onAdLoaded(p0: InterstitialAd) {
                    super.onAdLoaded(p0)
                    // The ad is kept in a field so the shared content callback and show can reach
                    // it.
                    interstitialAd = p0

                    // Assign callback
                    interstitialAd?.fullScreenContentCallback = admobFullScreenContentCallback

                    // Assign paid event callback
                    interstitialAd?.onPaidEventListener = OnPaidEventListener {
                        // Build event data
                        GoogleEventBuilder()
                            .setAdValue(it)
                            .setAdUnitId(getString(R.string.ca_app_pub_splash_interstitial_id))
                            .setAdFormat(AdFormat.Interstitial)
                            .commit()
                    }

                    // Show ad
                    interstitialAd?.show(this@SplashActivity)
                }
            })
    }

    private fun showSplashInterstitialAppbrainAd() {
        // Create Appbrain interstitial ad
        interstitialAppbrainBuilder = InterstitialBuilder
            .create()
            .setListener(object : InterstitialListener {
                override fun onDismissed(p0: Boolean) {
                    // Mark exit status
                    BackgroundRemoverApplication.lifecycleListener.updateExitStatus(
                        false
                    )

                    // Launch home after a short delay
                    launchHomeActivity(300L)
                }

                override fun onAdLoaded() {
                    // Show ad
                    interstitialAppbrainBuilder?.show(this@SplashActivity)
                }

                // This is the end of the chain, so home opens with no delay.
                override fun onAdFailedToLoad(error: InterstitialListener.InterstitialError?) {
                    // Launch home activity on failure
                    launchHomeActivity(0L)
                }

                override fun onPresented() {}

                override fun onClick() {
                    // Mark exit status
                    BackgroundRemoverApplication.lifecycleListener.updateExitStatus(
                        true
                    )
                }
            })
            .preload(this)
    }

    private fun updateLocalData() {
        val localData = LocalData.getInstance(this)

        // Reset paywall shown in session flag
        localData.paywallShowInSession = false

        // Set language
        localData.language =
            when {
                // The language index comes from the localized loading text: "Cargando" gives 1,
                // "Carregando" gives 2, anything else gives 0. This depends on the translated
                // string resources keeping those words.
                binding.LoadingText.text.toString().contains("Cargando") -> {
                    1
                }
                binding.LoadingText.text.toString().contains("Carregando") -> {
                    2
                }
                else -> {
                    0
                }
            }

        // Check if it's necessary to reset daily removed background counter
        val actualDate = System.currentTimeMillis()
        // A stored value of 0 means no date was ever saved, so the counter starts from 0.
        val lastDate = localData.dailyLastDate

        // Check if these are the first saved dates
        if (lastDate == 0L) {
            // Reset daily removed images
            localData.backgroundRemovedInDay = 0
        } else {
            // Check if current date is a different day
            val actual = Calendar.getInstance()
            actual.timeInMillis = actualDate

            val last = Calendar.getInstance()
            last.timeInMillis = lastDate

            // All three fields are compared, so 5 March and 5 April count as different days.
            // Fields come from the default time zone, so 23:59 and 00:01 the next day also reset.
            // dailyLastDate is then overwritten on every launch, so the comparison is against the
            // last app open.
            if (actual[Calendar.DAY_OF_MONTH] != last[Calendar.DAY_OF_MONTH]
                || actual[Calendar.MONTH] != last[Calendar.MONTH]
                || actual[Calendar.YEAR] != last[Calendar.YEAR]
            ) {
                // These are different days, reset daily removed images
                localData.backgroundRemovedInDay = 0
            }
        }

        // Set actual date as last used
        localData.dailyLastDate = actualDate
    }

    /**
     * Back is ignored so the splash flow cannot be interrupted.
     */
    override fun onBackPressed() {
        // Back press is restricted, do nothing
    }
}
