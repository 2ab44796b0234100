/*
 * Base activity that subclasses extend for shared flows: app rating, paywall and rate dialogs, the
 * photo picker, navigation to the home and web screens, and handing images to a separate blur app.
 * Gate methods such as showOpensPaywall and showOpensRateDialog read the LocalData singleton and
 * only answer yes or no, and callers pair them with the matching show method. Dialogs and home
 * navigation are posted to the main looper with a delay and added with commitAllowingStateLoss, so
 * they may run after the activity's state is saved.
 */
package com.valreno.removebackgroundimage.util.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.net.toUri
import com.appbrain.InterstitialBuilder
import com.google.android.play.core.review.ReviewManagerFactory
import com.valreno.removebackgroundimage.R
import com.valreno.removebackgroundimage.business.data.local.LocalData
import com.valreno.removebackgroundimage.business.data.remote.bgremover.BackgroundRemoverClient
import com.valreno.removebackgroundimage.ui.confetti.ConfettiRateDialog
import com.valreno.removebackgroundimage.ui.home.HomeActivity
import com.valreno.removebackgroundimage.ui.paywall.v1.PaywallV1Dialog
import com.valreno.removebackgroundimage.ui.paywall.v2.PaywallV2Dialog
import com.valreno.removebackgroundimage.ui.rate.RateDialog
import com.valreno.removebackgroundimage.ui.rate.RateDialogActions
import com.valreno.removebackgroundimage.ui.web.WebActivity
import droidninja.filepicker.FilePickerBuilder

open class BackgroundRemoverActivity : AppCompatActivity(), RateDialogActions {
    var interstitialAppbrainBuilder: InterstitialBuilder? = null

    /**
     * Tries the Play in-app review first; if requesting it fails, opens the store page instead.
     */
    override fun rate() {
        val manager = ReviewManagerFactory.create(this)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener {
                    // Set when the review flow finishes, whatever the user did, since the flow
                    // does not report the outcome.
                    LocalData.getInstance(this).rateDone = true
                }
            } else {
                launchRateActivity()
            }
        }
    }

    override fun happyPaywall() {
        // Marked before the dialog is posted, not when it actually appears.
        LocalData.getInstance(this).paywallShowInSession = true
        showPaywallV2()
    }

    protected fun launchImagePickerActivity() {
        // Configures the shared picker for a single still photo (camera allowed; no documents,
        // videos or GIFs) in portrait, and starts it from this activity.
        FilePickerBuilder.instance.apply {
            setMaxCount(1)
            setActivityTitle(getString(R.string.home_select_button))
            enableCameraSupport(true)
            enableDocSupport(false)
            enableVideoPicker(false)
            enableSelectAll(false)
            showGifs(false)
            withOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setActivityTheme(R.style.LibAppTheme_Dark)
            pickPhoto(this@BackgroundRemoverActivity)
        }
    }

    protected fun launchHomeActivity(delay : Long) {
        // After delay milliseconds, opens the home screen and finishes this one.
        Handler(Looper.getMainLooper()).postDelayed({
            val intent = Intent(this, HomeActivity::class.java)
            // An image shared into the app is forwarded. For action SEND with type image/png and a
            // Uri stream, the Uri string goes under result_uri. Any other action, type or stream
            // value opens home without it.
            if (this.intent.action == Intent.ACTION_SEND) {
                if (this.intent.type != null && this.intent.type?.startsWith("image/") == true) {
                    val uri = this.intent.getParcelableExtra<Parcelable?>(Intent.EXTRA_STREAM)
                    val imagePicked = if (uri is Uri) uri else null
                    imagePicked?.let {
                        intent.putExtra("result_uri", it.toString())
                    }
                }
            }
            startActivity(intent)
            finish()
        }, delay)
    }

    fun launchWebActivity(url: String, title: String) {
        val intent = Intent(this, WebActivity::class.java)
        // Passes the page address and title as the web_url and web_title extras.
        intent.putExtra("web_url", url)
        intent.putExtra("web_title", title)
        startActivity(intent)
    }

    private fun launchRateActivity() {
        try {
            // The market URL resource is formatted with this app's package name.
            val storeLink = String.format(getString(R.string.google_play_market_url), packageName)
            val rateIntent = Intent(Intent.ACTION_VIEW, Uri.parse(storeLink))
            rateIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(rateIntent)
            // Set only after startActivity returns; if no app handles the link, the exception is
            // caught and rateDone stays false.
            LocalData.getInstance(this).rateDone = true
        } catch (anfe: ActivityNotFoundException) {
            anfe.printStackTrace()
        }
    }

    protected fun loadHeader(toolbar: Toolbar, isHome: Boolean) {
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayShowTitleEnabled(false)
            // The home screen shows the logo as the bar icon and other screens show an up arrow;
            // the title is hidden in both.
            if (isHome) {
                setDisplayShowHomeEnabled(true)
                setIcon(R.drawable.header_logo)
            } else {
                setDisplayHomeAsUpEnabled(true)
            }
        }
    }

    protected fun showOpensPaywall(): Boolean {
        val localData = LocalData.getInstance(this)
        // All three must hold: not premium, paywall enabled, and paywall after splash enabled.
        // showAdsPaywall below drops the last condition.
        return !localData.isPremium && localData.configuration.paywallAvailable && localData.configuration.paywallAfterSplashAvailable
    }

    fun showAdsPaywall(): Boolean {
        val localData = LocalData.getInstance(this)
        return !localData.isPremium && localData.configuration.paywallAvailable
    }

    protected fun showOpensRateDialog(): Boolean {
        val localData = LocalData.getInstance(this)
        // Example: with rateOpensNumber 3, the dialog qualifies from the third open on (appOpens 3
        // or more) until rateDone is set.
        return localData.configuration.rateOpensAvailable
                && !localData.rateDone && localData.appOpens >= localData.configuration.rateOpensNumber
    }

    protected fun showVoteRateDialog(): Boolean {
        val localData = LocalData.getInstance(this)
        // Unlike the opens check, this ignores configuration and open counts.
        return !localData.rateDone
    }

    protected fun showRate(delay : Long) {
        // commitAllowingStateLoss avoids an exception when the delayed transaction runs after
        // state is saved; the dialog may then be lost on restore.
        Handler(Looper.getMainLooper()).postDelayed({
            val rateDialog = RateDialog.newInstance()
            supportFragmentManager.beginTransaction().apply {
                add(rateDialog, "TAG")
                commitAllowingStateLoss()
            }
        }, delay)
    }

    protected fun showConfettiDialog(): Boolean {
        val localData = LocalData.getInstance(this)
        // confettiDone is read here but not set by this class.
        return localData.configuration.confettiAvailable && !localData.confettiDone
    }

    protected fun showConfetti() {
        Handler(Looper.getMainLooper()).postDelayed({
            val rateDialog = ConfettiRateDialog.newInstance()
            supportFragmentManager.beginTransaction().apply {
                add(rateDialog, "TAG")
                commitAllowingStateLoss()
            }
        }, LocalData.getInstance(this).configuration.confettiDelay)
    }

    protected fun vote(rate: String) {
        // Forwards the rating string unchanged to the remote client.
        BackgroundRemoverClient.vote(rate)
    }

    protected fun launchBlurActivity(imagePicked: Uri) {
        val bundle = getString(R.string.blur_background_bundle)
        // If the blur app (package name from a string resource) is installed, the image is sent to
        // it; otherwise its store page is opened.
        if (hasAppInstalled(bundle)) {
            launchAppActivity(imagePicked, getString(R.string.blur_background_bundle))
        } else {
            launchInstallActivity(
                getString(R.string.blur_background_bundle),
                getString(R.string.blur_background_google_play_web_url)
            )
        }
    }

    private fun hasAppInstalled(bundle: String): Boolean {
        var hasApp = false
        try {
            // Flags 0 are used because only existence matters. On Android 11 and later, a package
            // not visible to this app also throws here, so the manifest declares the blur app
            // under <queries>.
            packageManager.getApplicationInfo(bundle, 0)
            hasApp = true
        } catch (e: PackageManager.NameNotFoundException) {}
        return hasApp
    }

    private fun launchAppActivity(imagePicked: Uri, bundle: String) {
        try {
            // A null launch intent, for a package with no launcher activity, does nothing.
            // Otherwise the launcher intent is turned into an image SEND carrying the picked Uri.
            packageManager.getLaunchIntentForPackage(bundle)?.let { intent ->
                intent.run {
                    action = Intent.ACTION_SEND
                    type = "image/*"
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra(Intent.EXTRA_STREAM, imagePicked)
                    startActivity(this)
                }
            }
        } catch (anfe: ActivityNotFoundException) {
            anfe.printStackTrace()
        }
    }

    private fun launchInstallActivity(bundle: String, url: String) {
        try {
            // Opens the market URL for the package; if no app handles it, falls back to the given
            // web URL.
            val storeUrl = String.format(getString(R.string.google_play_market_url), bundle)
            val rateIntent = Intent(Intent.ACTION_VIEW, storeUrl.toUri())
            rateIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(rateIntent)
        } catch (e: ActivityNotFoundException) {
            val rateIntent = Intent(Intent.ACTION_VIEW, url.toUri())
            rateIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(rateIntent)
        }
    }

    fun showPaywallV1() {
        // Shown 200 ms later and added with allowed state loss, like the other dialogs.
        Handler(Looper.getMainLooper()).postDelayed({
            val dialog = PaywallV1Dialog.newInstance()
            supportFragmentManager.beginTransaction().apply {
                add(dialog, "TAG")
                commitAllowingStateLoss()
            }
        }, 200)
    }

    fun showPaywallV2() {
        // Same flow as showPaywallV1, using the second paywall dialog.
        Handler(Looper.getMainLooper()).postDelayed({
            val dialog = PaywallV2Dialog.newInstance()
            supportFragmentManager.beginTransaction().apply {
                add(dialog, "TAG")
                commitAllowingStateLoss()
            }
        }, 200)
    }
}
