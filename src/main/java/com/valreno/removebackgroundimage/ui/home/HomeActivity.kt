/*
 * Runs the home screen, where the user picks one image and is sent to ResultActivity with its URI
 * as a string extra. Android 13 and later use the system photo picker; older versions use a legacy
 * picker whose result arrives in onActivityResult. Both lead to launchResultActivity, which starts
 * ResultActivity through resultLauncher. When ResultActivity returns, the navigation is counted
 * and one interstitial path runs: MAX, AdMob or AppBrain. A failed MAX or AdMob ad falls back to
 * AppBrain, and a closed ad may be followed by a paywall. The AdMob ad is loaded ahead of time and
 * again after each use, while a MAX ad is created each time.
 */
package com.valreno.removebackgroundimage.ui.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import com.appbrain.InterstitialBuilder
import com.appbrain.InterstitialListener
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.ads.AdFormat
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.valreno.removebackgroundimage.BackgroundRemoverApplication
import com.valreno.removebackgroundimage.R
import com.valreno.removebackgroundimage.business.data.local.LocalData
import com.valreno.removebackgroundimage.databinding.ActivityHomeBinding
import com.valreno.removebackgroundimage.ui.result.ResultActivity
import com.valreno.removebackgroundimage.util.AdsUtil
import com.valreno.removebackgroundimage.util.pelririx.ApplovinEventBuilder
import com.valreno.removebackgroundimage.util.pelririx.GoogleEventBuilder
import com.valreno.removebackgroundimage.util.listeners.setExtendedClickListener
import com.valreno.removebackgroundimage.util.ui.BackgroundRemoverActivity
import kotlin.random.Random

class HomeActivity : BackgroundRemoverActivity() {

    private var _binding: ActivityHomeBinding? = null
    private val binding get() = _binding!!

    /**
     * As a property initializer, this registers during construction, before the activity is
     * started, which the Activity Result API requires. A null URI means the user closed the picker
     * without choosing.
     */
    private val singlePhotoPickerLauncher = registerForActivityResult(
        PickVisualMedia(),
    ) { uri ->
        if (uri != null) {
            launchResultActivity(uri)
        } else {
            Toast.makeText(
                this,
                getString(R.string.home_image_error),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private var resultLauncher: ActivityResultLauncher<Intent>
    private var interstitialAd: InterstitialAd? = null
    private var maxInterstitialAd: MaxInterstitialAd? = null

    /**
     * Runs whenever ResultActivity returns, whatever its result code. After counting the
     * navigation, at most one ad path is tried: MAX if configured and the user is not premium,
     * else AdMob if AdsUtil allows, else AppBrain.
     */
    init {
        // Registering in init also happens at construction, before the activity reaches the
        // started state.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            val localData = LocalData.getInstance(this)
            localData.incrementNavigations()

            // AdMob is never preloaded while MAX navigation ads are on, so this branch is the only
            // ad source then; a premium user with the flag on falls to the else branch, where
            // AdsUtil decides.
            if (localData.configuration.adNavigationsMaxAvailable && !localData.isPremium) {
                showHomeMaxAd()
            } else {
                if (AdsUtil.showHomeInterstitialAd(this, interstitialAd)) {
                    showHomeAd()
                } else if (AdsUtil.showHomeInterstitialAppbrainAd(this)) {
                    showHomeAppbrainAd()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, result: Int, data: Intent?) {
        super.onActivityResult(requestCode, result, data)

        // Result of the legacy image picker
        if (requestCode == 233) {
            // Non-OK results and a null Intent are ignored without a message; only an OK result
            // with an empty or missing photo list shows the error toast.
            onImagePickerResult(result, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        BackgroundRemoverApplication.lifecycleListener.attachActivity(this@HomeActivity)
        val localData = LocalData.getInstance(this)

        AdsUtil.launchBottomBanner(
            this,
            binding.BannerLayout,
            localData.configuration.adBannerHomeAvailable && !localData.isPremium,
            getString(R.string.ca_app_pub_home_banner_id)
        )

        loadHomeInterstitialAd()

        val toolbar = binding.HomeToolbar
        loadHeader(toolbar, true)

        loadButtons()

        // Only one branch runs: a forwarded result_uri goes straight to ResultActivity and skips
        // both the opening paywall and the rate dialog, and the paywall takes precedence over the
        // rate dialog.
        if (intent.hasExtra("result_uri")) {
            val uri = Uri.parse(intent.getStringExtra("result_uri"))
            launchResultActivity(uri)
        } else if (showOpensPaywall()) {
            showPaywallV1()
        } else if (showOpensRateDialog()) {
            showRate(1000)
        }

        // Products are requested only when LocalData holds none, so later launches with cached
        // products skip the request.
        if(localData.subscriptionProducts == null) {
            BackgroundRemoverApplication.instance.getSubscriptionProducts()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The last MAX ad created by showHomeMaxAd is destroyed together with the activity.
        maxInterstitialAd?.destroy()
        _binding = null
    }

    override fun onBackPressed() {
        // Sets the exit status to true before the default back handling, the same value the ad
        // click callbacks set.
        BackgroundRemoverApplication.lifecycleListener.updateExitStatus(true)
        super.onBackPressed()
    }

    private fun loadButtons(){

        // The text and the button share one handler, so either one opens the picker.
        val buttons = listOf(binding.SelectText, binding.SelectButton)

        for(button in buttons) {
            button.setExtendedClickListener {
                onImagePickerClick()
            }
        }
    }

    private fun onImagePickerResult(result: Int, data: Intent?) {
        if (result == Activity.RESULT_OK && data != null) {
            // Only the first selected photo is used.
            val selectedPhotos = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")

            if (!selectedPhotos.isNullOrEmpty()) {
                launchResultActivity(selectedPhotos.first())
            } else {
                Toast.makeText(
                    this,
                    getString(R.string.home_image_error),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun launchResultActivity(uri: Uri) {
        val intent = Intent(this, ResultActivity::class.java)
        intent.putExtra("result_uri", uri.toString())
        resultLauncher.launch(intent)
    }

    private fun onImagePickerClick() {
        // Android 13 and later get the system photo picker limited to images; older versions fall
        // back to launchImagePickerActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            singlePhotoPickerLauncher.launch(
                PickVisualMediaRequest(
                    PickVisualMedia.ImageOnly,
                ),
            )
        } else {
            launchImagePickerActivity()
        }
    }

    private fun loadHomeInterstitialAd() {
        val localData = LocalData.getInstance(this)
        // AdMob is preloaded only when MAX navigation ads are off, because the result callback
        // uses MAX in that case, and never for premium users.
        if (localData.configuration.adInterstitialHomeAvailable &&
            !localData.configuration.adNavigationsMaxAvailable &&
            !localData.isPremium
        ) {
            val adRequest = AdRequest.Builder().build()

            InterstitialAd.load(
                this,
                getString(R.string.ca_app_pub_home_interstitial_id),
                adRequest,
                object : InterstitialAdLoadCallback() {
                    // A failed load leaves the field null, so the next navigation passes null to
                    // AdsUtil and can fall through to AppBrain.
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        interstitialAd = null
                    }

                    override fun onAdLoaded(ad: InterstitialAd) {
                        interstitialAd = ad
                    }
                },
            )
        }
    }

    private fun showHomeAd() {
        // Calling apply on the nullable field makes this do nothing when no ad has loaded.
        interstitialAd?.apply {
            this.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // An AdMob interstitial is shown only once, so it is cleared and a new one is
                    // loaded for the next navigation.
                    interstitialAd = null
                    BackgroundRemoverApplication.lifecycleListener.updateExitStatus(false)
                    // Random.nextBoolean gives a 50% chance, further gated by showAdsPaywall, that
                    // the second paywall follows the closed ad; the MAX and AppBrain paths apply
                    // the same rule.
                    val nextBoolean = Random.nextBoolean()
                    if(nextBoolean && showAdsPaywall()){
                        showPaywallV2()
                    }
                    loadHomeInterstitialAd()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    interstitialAd = null
                    // A failed show falls back to AppBrain for this navigation and still reloads
                    // AdMob for the next one.
                    showHomeAppbrainAd()
                    loadHomeInterstitialAd()
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    BackgroundRemoverApplication.lifecycleListener.updateExitStatus(true)
                }
            }

            // Reports the value of each paid impression through GoogleEventBuilder, with the home
            // unit ID and the interstitial format.
            this.setOnPaidEventListener { adValue ->
                GoogleEventBuilder()
                    .setAdValue(adValue)
                    .setAdUnitId(getString(R.string.ca_app_pub_home_interstitial_id))
                    .setAdFormat(AdFormat.Interstitial)
                    .commit()
            }

            this.show(this@HomeActivity)
        }
    }

    private fun showHomeAppbrainAd() {
        // The builder is kept in interstitialAppbrainBuilder so that onAdLoaded can show it once
        // preloading finishes; a failed load is ignored and nothing is shown.
        interstitialAppbrainBuilder = InterstitialBuilder.create()
            .setListener(object : InterstitialListener {
                override fun onAdFailedToLoad(errorCode: InterstitialListener.InterstitialError?) {
                    //Not implemented
                }

                override fun onAdLoaded() {
                    interstitialAppbrainBuilder?.show(this@HomeActivity)
                }

                override fun onPresented() {
                    //Not implemented
                }

                override fun onDismissed(clicked: Boolean) {
                    BackgroundRemoverApplication.lifecycleListener.updateExitStatus(false)
                    val nextBoolean = Random.nextBoolean()
                    if(nextBoolean && showAdsPaywall()){
                        showPaywallV2()
                    }
                }

                override fun onClick() {
                    BackgroundRemoverApplication.lifecycleListener.updateExitStatus(true)
                }
            })
            .preload(this@HomeActivity)
    }

    private fun showHomeMaxAd() {
        // A new MAX ad is created on every navigation, in place of the previous one, and shown as
        // soon as it loads, not preloaded.
        maxInterstitialAd?.destroy()
        maxInterstitialAd = MaxInterstitialAd(getString(R.string.max_navigations_interstitial_id), this)
        maxInterstitialAd?.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd?) {
                ad?.let {
                    // The viewed event and the AppLovin event are sent only when the load reports
                    // a non-null ad, while showAd below runs either way.
                    PelririxStats.dispatchAdViewedEvent(getString(R.string.max_navigations_interstitial_id))
                    ApplovinEventBuilder(it).commit()
                }
                maxInterstitialAd?.showAd()
            }

            override fun onAdDisplayed(ad: MaxAd?) {
                //Not implemented
            }

            override fun onAdClicked(ad: MaxAd?) {
                BackgroundRemoverApplication.lifecycleListener.updateExitStatus(true)
            }

            override fun onAdHidden(ad: MaxAd?) {
                BackgroundRemoverApplication.lifecycleListener.updateExitStatus(false)
                val nextBoolean = Random.nextBoolean()
                if(nextBoolean && showAdsPaywall()){
                    showPaywallV2()
                }
            }

            override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                // A MAX load or display failure falls back to AppBrain, so this navigation can
                // still show an ad.
                showHomeAppbrainAd()
            }

            override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                showHomeAppbrainAd()
            }
        })
        // This only starts the request; the ad is shown from onAdLoaded.
        maxInterstitialAd?.loadAd()
    }
}
