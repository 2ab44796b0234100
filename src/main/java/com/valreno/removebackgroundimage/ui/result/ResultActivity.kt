/*
 * Shows the result of removing the background from the image whose URI arrives in the "result_uri"
 * extra. The picked image is shown at once and uploaded after a short delay through
 * BackgroundRemoverClient, and the success or error callback decides what comes next. On success
 * the cutout is shown over a chosen background, unless the daily free count is exceeded for a
 * non-premium user with the paywall on; then the original is blurred and every action leads to the
 * paywall. Save and share build a composite bitmap, sometimes after a Google or AppBrain
 * interstitial whose callbacks run the export. isBackDisabled blocks back navigation while the
 * upload is pending, and isSaveDisabled marks Save as used until the background changes.
 */
package com.valreno.removebackgroundimage.ui.result

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import com.appbrain.InterstitialBuilder
import com.appbrain.InterstitialListener
import com.pelririx.android.stats.ads.AdFormat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.snackbar.Snackbar
import com.valreno.removebackgroundimage.BackgroundRemoverApplication
import com.valreno.removebackgroundimage.R
import com.valreno.removebackgroundimage.business.data.local.LocalData
import com.valreno.removebackgroundimage.business.data.remote.bgremover.BackgroundRemoverClient
import com.valreno.removebackgroundimage.business.data.remote.bgremover.BackgroundRemoverClientActions
import com.valreno.removebackgroundimage.databinding.ActivityResultBinding
import com.valreno.removebackgroundimage.databinding.LayoutBackgroundsBinding
import com.valreno.removebackgroundimage.ui.premium.PremiumDialog
import com.valreno.removebackgroundimage.ui.premium.PremiumDialogActions
import com.valreno.removebackgroundimage.util.AdsUtil
import com.valreno.removebackgroundimage.util.ImageUtil
import com.valreno.removebackgroundimage.util.pelririx.GoogleEventBuilder
import com.valreno.removebackgroundimage.util.listeners.setExtendedClickListener
import com.valreno.removebackgroundimage.util.ui.BackgroundRemoverActivity
import java.io.File
import jp.wasabeef.glide.transformations.BlurTransformation
import retrofit.mime.TypedFile

class ResultActivity : BackgroundRemoverActivity(), BackgroundRemoverClientActions, PremiumDialogActions {

    /**
     * Set in onCreate and nulled in onDestroy; the binding getter throws once it is nulled, which
     * is why late callbacks check isDestroyed before touching views.
     */
    private var _binding: ActivityResultBinding? = null
    internal val binding get() = _binding!!

    /**
     * Points at the backgrounds panel included in the main binding, and is nulled together with it
     * in onDestroy.
     */
    private var _layoutBackgroundBinding: LayoutBackgroundsBinding? = null
    internal val layoutBackgroundBinding get() = _layoutBackgroundBinding!!

    /**
     * True after a successful save; the Save click does nothing while it is set, and picking any
     * new background clears it through updateSaveButtonStatus(false).
     */
    var isSaveDisabled = false

    /**
     * Assigned in loadImage, called from onCreate, before anything else reads it: the paywall
     * blur, the blur screen and the upload all use this original URI.
     */
    private lateinit var imagePicked: Uri

    /**
     * Null until a load succeeds, and reset to null on load failure and after the ad is dismissed
     * or fails to show, so a loaded ad is shown at most once.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Set while the upload is pending so back presses are ignored; every result callback and the
     * no-path branch of loadImage clear it.
     */
    private var isBackDisabled = false

    private val TRANSPARENT = "transparent"
    /**
     * Holds either a drawable key such as "pattern01" or a color string for Color.parseColor;
     * currentBackgroundResource says which, and saveImage and shareImage pick their compose route
     * from it.
     */
    private var currentBackground = TRANSPARENT
    private var currentBackgroundResource = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = ActivityResultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        _layoutBackgroundBinding = binding.BackgroundLayout

        // Registers this screen with the application's lifecycle listener, whose exit status the
        // ad callbacks below update.
        BackgroundRemoverApplication.lifecycleListener.attachActivity(this)

        val localData = LocalData.getInstance(this)

        loadHeader(binding.HomeToolbar, false)

        // The bottom banner is requested only when the configuration enables it for this screen
        // and the user is not premium.
        AdsUtil.launchBottomBanner(
            this,
            binding.BannerLayout,
            localData.configuration.adBannerResultAvailable && !localData.isPremium,
            getString(R.string.ca_app_pub_result_banner_id)
        )
        // Starts loading the interstitial early so it may be ready by the time the user taps Save
        // or Share.
        loadResultInterstitialAd()

        loadButtons()
        // Must follow loadButtons and the binding setup, since it starts the upload whose
        // callbacks use the views and listeners set up here.
        loadImage()

        // Subscription products are fetched only when none are cached, so the paywall this screen
        // can open has products to show.
        if (localData.subscriptionProducts == null) {
            BackgroundRemoverApplication.instance.getSubscriptionProducts()
        }
    }

    override fun onDestroy() {
        // The bindings are nulled after super; any later access through binding would throw, so
        // delayed tasks and upload callbacks guard with isDestroyed.
        super.onDestroy()

        _binding = null
        _layoutBackgroundBinding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button goes through onBackPressed so it obeys the same upload block and
        // panel-closing rule.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // While the upload is pending the press is dropped entirely.
        if (isBackDisabled) {
            return
        }

        // An open backgrounds panel is closed first; only a second press leaves the screen.
        if (layoutBackgroundBinding.RootLayout.visibility == View.VISIBLE) {
            layoutBackgroundBinding.RootLayout.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    override fun onRemoveBackgroundSuccess(image: Bitmap) {
        // A screen destroyed while the upload ran, as on rotation, ignores the reply; the screen
        // that replaces it uploads again.
        if (isDestroyed) return
        // The daily counter is raised before the lock test, so with backgroundFreeNumber 3 the
        // fourth success of the day makes the count 4, which is greater than 3 and locks the
        // result.
        val localData = LocalData.getInstance(this)
        localData.incrementBackgroundRemovedInDay()

        // Locked branch: only when the count is over the free number, the user is not premium and
        // the configuration allows the paywall.
        if (localData.backgroundRemovedInDay > localData.configuration.backgroundFreeNumber
            && !localData.isPremium
            && localData.configuration.paywallAvailable
        ) {
            // The cutout is not shown; the original picked image is blurred in place
            // (BlurTransformation radius 25, sampling 3) as a preview.
            Glide.with(this)
                .load(imagePicked)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
                .into(binding.SelectImage)

            // Both the blurred image and the unlock button check isPremium at tap time; after a
            // purchase a tap hides the button and runs this method again with the same bitmap,
            // which then takes the unlocked branch.
            binding.SelectImage.setExtendedClickListener {
                if (!localData.isPremium) {
                    showPaywallV2()
                } else {
                    binding.ButtonUnlock.visibility = View.GONE
                    onRemoveBackgroundSuccess(image)
                }
            }
            binding.ButtonUnlock.setExtendedClickListener {
                if (!localData.isPremium) {
                    showPaywallV2()
                } else {
                    binding.ButtonUnlock.visibility = View.GONE
                    onRemoveBackgroundSuccess(image)
                }
            }

            binding.ButtonUnlock.visibility = View.VISIBLE
            binding.BottomLayout.visibility = View.VISIBLE
            binding.LoadingLayout.visibility = View.GONE

            // The upload is over, so back navigation is allowed again even though the result stays
            // locked.
            isBackDisabled = false

            // The premium dialog opens 200 ms later; the isDestroyed check keeps it off a dead
            // screen, and commitAllowingStateLoss lets the transaction go through even after state
            // was saved.
            Handler(Looper.getMainLooper()).postDelayed({
                if (isDestroyed) return@postDelayed
                val premiumDialog = PremiumDialog.newInstance()
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(premiumDialog, "TAG")
                transaction.commitAllowingStateLoss()
            }, 200)
        } else {
            // Unlocked branch: the cutout goes into ResultImage and BackgroundImage copies its
            // layout params so both views cover the same bounds, starting on the transparent
            // drawable that matches currentBackground's initial value.
            binding.ResultImage.setImageBitmap(image)

            binding.BackgroundImage.layoutParams = binding.ResultImage.layoutParams
            binding.BackgroundImage.setImageResource(R.drawable.transparent_background)

            binding.BackgroundImage.visibility = View.VISIBLE
            binding.ResultImage.visibility = View.VISIBLE
            binding.LoadingLayout.visibility = View.GONE

            // The original image fades out over the result; the rest of the screen is revealed
            // only when that animation ends.
            val animationOut = AnimationUtils.loadAnimation(this, R.anim.fade_out)
            animationOut.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    // Not used
                }

                // At the end of the fade the original is removed, back is allowed, and the action
                // bar appears with either confetti or the rating row, depending on
                // showConfettiDialog().
                override fun onAnimationEnd(animation: Animation?) {
                    isBackDisabled = false
                    binding.SelectImage.visibility = View.GONE

                    binding.BottomLayout.visibility = View.VISIBLE
                    if (showConfettiDialog()) {
                        showConfetti()
                    } else {
                        binding.RateLayout.visibility = View.VISIBLE
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {
                    // Not used
                }
            })
            binding.SelectImage.startAnimation(animationOut)
        }
    }

    override fun onRemoveBackgroundSizeError() {
        // The error path ends the pending state: back works again and the loader goes away before
        // the message is shown.
        if (isDestroyed) return
        isBackDisabled = false
        binding.LoadingLayout.visibility = View.GONE

        // The message stays until dismissed; a NullPointerException while building it is only
        // printed, so the error path cannot crash the screen.
        try {
            Snackbar.make(
                binding.ContentLayout,
                getString(R.string.result_server_size_error),
                Snackbar.LENGTH_INDEFINITE
            ).show()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun onRemoveBackgroundGenericError() {
        // Same handling as the size error, with the generic error text.
        if (isDestroyed) return
        isBackDisabled = false
        binding.LoadingLayout.visibility = View.GONE

        try {
            Snackbar.make(
                binding.ContentLayout,
                getString(R.string.result_server_generic_error),
                Snackbar.LENGTH_INDEFINITE
            ).show()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Called by PremiumDialog when the user asks to upgrade; it opens the same paywall as the
     * locked buttons.
     */
    override fun becomePremium() {
        showPaywallV2()
    }

    /**
     * Wires all click handlers once; the lock test inside each action handler is evaluated at tap
     * time, so it reflects the current counter and premium state.
     */
    private fun loadButtons() {
        val localData = LocalData.getInstance(this)
        val isBlurButtonAvailable = localData.configuration.blurButtonAvailable

        // While locked, Change Background opens the paywall; otherwise it shows the backgrounds
        // panel.
        binding.UpdateBackgroundLayout.setExtendedClickListener {
            if (localData.backgroundRemovedInDay > localData.configuration.backgroundFreeNumber
                && !localData.isPremium
                && localData.configuration.paywallAvailable
            ) {
                showPaywallV2()
            } else {
                layoutBackgroundBinding.RootLayout.visibility = View.VISIBLE
            }
        }
        // Save also does nothing when isSaveDisabled is set, so the same composite is not saved
        // twice.
        binding.SaveLayout.setExtendedClickListener {
            if (localData.backgroundRemovedInDay > localData.configuration.backgroundFreeNumber
                && !localData.isPremium
                && localData.configuration.paywallAvailable
            ) {
                showPaywallV2()
            } else if (!isSaveDisabled) {
                onSaveClick()
            }
        }
        // Share has no disabled state; it can be repeated freely once unlocked.
        binding.ShareLayout.setExtendedClickListener {
            if (localData.backgroundRemovedInDay > localData.configuration.backgroundFreeNumber
                && !localData.isPremium
                && localData.configuration.paywallAvailable
            ) {
                showPaywallV2()
            } else {
                onShareClick()
            }
        }

        // The blur button is shown and wired only when the configuration enables it, and is hidden
        // otherwise.
        if (isBlurButtonAvailable) {
            binding.BlurLayout.visibility = View.VISIBLE
            binding.BlurLayout.setExtendedClickListener {
                onBlurClick()
            }
        } else {
            binding.BlurLayout.visibility = View.GONE
        }

        // A happy vote is recorded, the sad face is greyed, and both listeners are removed so only
        // one vote is possible per screen.
        binding.HappyImage.setExtendedClickListener {
            vote("good")
            binding.SadImage.setColorFilter(Color.argb(150, 200, 200, 200))
            binding.HappyImage.setOnClickListener(null)
            binding.SadImage.setOnClickListener(null)

            // The paywall is offered only if it has not been shown this session, the user is not
            // premium and it is enabled; otherwise showRate(500) runs when showVoteRateDialog()
            // allows it.
            if (!localData.paywallShowInSession
                && !localData.isPremium
                && localData.configuration.paywallAvailable
            ) {
                happyPaywall()
            } else if (showVoteRateDialog()) {
                showRate(500)
            }
        }
        // A sad vote greys the happy face and removes both listeners, with no follow-up dialog.
        binding.SadImage.setExtendedClickListener {
            vote("bad")
            binding.HappyImage.setColorFilter(Color.argb(150, 200, 200, 200))
            binding.HappyImage.setOnClickListener(null)
            binding.SadImage.setOnClickListener(null)
        }

        layoutBackgroundBinding.BackgroundCloseLayout.setExtendedClickListener {
            layoutBackgroundBinding.RootLayout.visibility = View.GONE
        }

        // Each drawable swatch sends its view tag as the key; the when in updateBackgroundResource
        // maps keys like "transparent" or "landscape07" to drawables.
        listOf(
            layoutBackgroundBinding.Pattern01,
            layoutBackgroundBinding.Pattern02,
            layoutBackgroundBinding.Pattern03,
            layoutBackgroundBinding.Pattern04,
            layoutBackgroundBinding.Pattern05,
            layoutBackgroundBinding.Pattern06,
            layoutBackgroundBinding.Pattern07,
            layoutBackgroundBinding.Pattern08,
            layoutBackgroundBinding.Pattern09,
            layoutBackgroundBinding.Pattern10,

            layoutBackgroundBinding.Landscape01,
            layoutBackgroundBinding.Landscape02,
            layoutBackgroundBinding.Landscape03,
            layoutBackgroundBinding.Landscape04,
            layoutBackgroundBinding.Landscape05,
            layoutBackgroundBinding.Landscape06,
            layoutBackgroundBinding.Landscape07,
            layoutBackgroundBinding.Landscape08,
            layoutBackgroundBinding.Landscape09,
            layoutBackgroundBinding.Landscape10,
            layoutBackgroundBinding.Landscape11,
            layoutBackgroundBinding.Landscape12,
            layoutBackgroundBinding.Landscape13,
            layoutBackgroundBinding.Landscape14,
            layoutBackgroundBinding.Landscape15,
            layoutBackgroundBinding.Landscape16,

            layoutBackgroundBinding.TransparentColor
        ).forEach { it.setExtendedClickListener { v -> updateBackgroundResource(v.tag.toString()) } }

        // Each color swatch's tag goes straight to Color.parseColor, so it must be a color string
        // that method accepts, such as "#FFFFFF"; any other string makes it throw
        // IllegalArgumentException.
        listOf(
            layoutBackgroundBinding.ColorWhite,
            layoutBackgroundBinding.ColorBlack,

            layoutBackgroundBinding.Color1,
            layoutBackgroundBinding.Color2,
            layoutBackgroundBinding.Color3,
            layoutBackgroundBinding.Color4,
            layoutBackgroundBinding.Color5,
            layoutBackgroundBinding.Color6,
            layoutBackgroundBinding.Color7,
            layoutBackgroundBinding.Color8,
            layoutBackgroundBinding.Color9,
            layoutBackgroundBinding.Color10,
            layoutBackgroundBinding.Color11,
            layoutBackgroundBinding.Color12,
            layoutBackgroundBinding.Color13,
            layoutBackgroundBinding.Color14,
            layoutBackgroundBinding.Color15,
            layoutBackgroundBinding.Color16
        ).forEach { it.setExtendedClickListener { v -> updateBackgroundColor(v.tag.toString()) } }
    }

    private fun updateBackgroundResource(selectedBackground: String) {
        // The key is stored before mapping, so an unknown key is kept in currentBackground while
        // the view shows pattern_001 from the else branch.
        currentBackground = selectedBackground
        currentBackgroundResource = true

        val resource = when (selectedBackground) {
            "transparent" -> R.drawable.transparent_background
            "pattern01" -> R.drawable.pattern_001
            "pattern02" -> R.drawable.pattern_002
            "pattern03" -> R.drawable.pattern_003
            "pattern04" -> R.drawable.pattern_004
            "pattern05" -> R.drawable.pattern_005
            "pattern06" -> R.drawable.pattern_006
            "pattern07" -> R.drawable.pattern_007
            "pattern08" -> R.drawable.pattern_008
            "pattern09" -> R.drawable.pattern_009
            "pattern10" -> R.drawable.pattern_010

            "landscape01" -> R.drawable.landscape_001
            "landscape02" -> R.drawable.landscape_002
            "landscape03" -> R.drawable.landscape_003
            "landscape04" -> R.drawable.landscape_004
            "landscape05" -> R.drawable.landscape_005
            "landscape06" -> R.drawable.landscape_006
            "landscape07" -> R.drawable.landscape_007
            "landscape08" -> R.drawable.landscape_008
            "landscape09" -> R.drawable.landscape_009
            "landscape10" -> R.drawable.landscape_010
            "landscape11" -> R.drawable.landscape_011
            "landscape12" -> R.drawable.landscape_012
            "landscape13" -> R.drawable.landscape_013
            "landscape14" -> R.drawable.landscape_014
            "landscape15" -> R.drawable.landscape_015
            "landscape16" -> R.drawable.landscape_016

            else -> R.drawable.pattern_001
        }

        binding.BackgroundImage.setImageResource(resource)

        // The composite has changed, so Save is enabled again.
        updateSaveButtonStatus(false)
    }

    private fun updateBackgroundColor(selectedBackground: String) {
        // Marks a color background, so the export fills the canvas with the parsed color instead
        // of drawing the view.
        currentBackground = selectedBackground
        currentBackgroundResource = false

        // Clearing the image lets the view's background color show through.
        binding.BackgroundImage.setImageBitmap(null)

        binding.BackgroundImage.setBackgroundColor(Color.parseColor(selectedBackground))

        updateSaveButtonStatus(false)
    }

    private fun loadImage() {
        // Back is blocked from now until a result callback or the no-path branch clears it.
        isBackDisabled = true

        imagePicked = Uri.parse(intent.getStringExtra("result_uri"))

        // The original is shown right away so the user sees the picked image while waiting.
        Glide.with(this)
            .load(imagePicked)
            .into(binding.SelectImage)

        // A screen destroyed before the delay ends, as on rotation, sends nothing.
        Handler(Looper.getMainLooper()).postDelayed({
            // The upload starts after 250 ms; the isDestroyed check keeps a destroyed screen from
            // sending anything.
            if (isDestroyed) return@postDelayed
            // A null path means there is no file to upload, so the generic error is shown and back
            // is re-enabled instead.
            val realPath = ImageUtil.getRealPath(imagePicked, contentResolver)
            if (realPath != null) {
                // The MIME type comes from the content resolver and goes into the multipart
                // TypedFile with the file at that path.
                val type = contentResolver.getType(imagePicked)

                val file = File(realPath)
                val typedFile = TypedFile(type, file)

                // This activity is passed as the callback receiver, so one of the three
                // onRemoveBackground methods answers.
                BackgroundRemoverClient.removeBackground(typedFile, this@ResultActivity)
                binding.LoadingLayout.visibility = View.VISIBLE
            } else {
                isBackDisabled = false
                Snackbar.make(
                    binding.ContentLayout,
                    getString(R.string.result_server_generic_error),
                    Snackbar.LENGTH_INDEFINITE
                ).show()
            }
        }, 250)
    }

    private fun onBlurClick() {
        // The blur screen gets the original picked image, not the cutout.
        launchBlurActivity(imagePicked)
    }

    fun saveImage() {
        try {
            // Drawable backgrounds are captured by drawing the views, so the output has the
            // ResultImage view's size; a 1080 by 1080 view gives a 1080 by 1080 bitmap whatever
            // the cutout's pixel size.
            val bmOverlay = if (currentBackgroundResource) {
                // If the view is not laid out yet its width or height is 0, createBitmap throws
                // IllegalArgumentException, and the catch below only prints it.
                val newBitmap = Bitmap.createBitmap(
                    binding.ResultImage.width,
                    binding.ResultImage.height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(newBitmap)
                // With the transparent background only the cutout is drawn, so the saved pixels
                // around it stay transparent.
                if (currentBackground != TRANSPARENT) {
                    binding.BackgroundImage.draw(canvas)
                }
                binding.ResultImage.draw(canvas)
                newBitmap
            } else {
                // Color backgrounds use the cutout bitmap's own size; the cast holds because the
                // success path set it with setImageBitmap, and a missing drawable ends in the
                // NullPointerException catch.
                val bitmap = (binding.ResultImage.drawable as BitmapDrawable).bitmap
                // The cutout's config is reused, with ARGB_8888 when it reports none.
                val newBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config ?: Bitmap.Config.ARGB_8888)
                val canvas = Canvas(newBitmap)
                // The whole canvas is filled with the chosen color before the cutout is drawn at
                // the origin.
                canvas.drawColor(Color.parseColor(currentBackground))
                canvas.drawBitmap(newBitmap, 0f, 0f, null)
                canvas.drawBitmap(bitmap, 0f, 0f, null)
                newBitmap
            }

            // API 29 and up use ImageUtil.saveImage, older versions the legacy path.
            val savedUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ImageUtil.saveImage(this, bmOverlay, contentResolver)
            } else {
                ImageUtil.saveImageLegacy(this, bmOverlay, contentResolver)
            }

            // Only a non-null URI counts as saved and greys out Save; failures leave it enabled.
            if (savedUri != null) {
                updateSaveButtonStatus(true)
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the same composite as saveImage, but passes true to the ImageUtil save call and sends
     * the resulting URI to a share chooser.
     */
    fun shareImage() {
        try {
            val bmOverlay = if (currentBackgroundResource) {
                val newBitmap = Bitmap.createBitmap(
                    binding.ResultImage.width,
                    binding.ResultImage.height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(newBitmap)
                if (currentBackground != TRANSPARENT) {
                    binding.BackgroundImage.draw(canvas)
                }
                binding.ResultImage.draw(canvas)
                newBitmap
            } else {
                val bitmap = (binding.ResultImage.drawable as BitmapDrawable).bitmap
                val newBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config ?: Bitmap.Config.ARGB_8888)
                val canvas = Canvas(newBitmap)
                canvas.drawColor(Color.parseColor(currentBackground))
                canvas.drawBitmap(newBitmap, 0f, 0f, null)
                canvas.drawBitmap(bitmap, 0f, 0f, null)
                newBitmap
            }

            val savedUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ImageUtil.saveImage(this, bmOverlay, contentResolver, true)
            } else {
                ImageUtil.saveImageLegacy(this, bmOverlay, contentResolver, true)
            }

            // Nothing is shared when the save returns null; sharing never changes isSaveDisabled.
            if (savedUri != null) {
                val shareIntent = Intent(Intent.ACTION_SEND)

                // The MIME type is declared as JPEG for whatever ImageUtil wrote.
                shareIntent.type = "image/jpeg"

                shareIntent.putExtra(Intent.EXTRA_STREAM, savedUri)

                startActivity(Intent.createChooser(shareIntent, "Share Image"))
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onSaveClick() {
        val localData = LocalData.getInstance(this)
        // Every tap counts as a download before any ad decision.
        localData.incrementDownloads()

        // AdsUtil decides whether an ad runs; when it does, the save waits for the ad's callback
        // to call saveImage, otherwise it runs at once.
        if (AdsUtil.showResultInterstitialAd(this, interstitialAd)) {
            showResultAd(false)
        } else if (AdsUtil.showResultInterstitialAppbrainAd(this)) {
            showResultAppbrainAd(false)
        } else {
            saveImage()
        }
    }

    fun onShareClick() {
        // Same flow as onSaveClick, ending in shareImage.
        val localData = LocalData.getInstance(this)
        localData.incrementDownloads()

        if (AdsUtil.showResultInterstitialAd(this, interstitialAd)) {
            showResultAd(true)
        } else if (AdsUtil.showResultInterstitialAppbrainAd(this)) {
            showResultAppbrainAd(true)
        } else {
            shareImage()
        }
    }

    private fun loadResultInterstitialAd() {
        val localData = LocalData.getInstance(this)
        // Loads only when the configuration enables this interstitial and the user is not premium.
        if (localData.configuration.adInterstitialResultAvailable && !localData.isPremium) {
            val adRequest = AdRequest.Builder().build()

            InterstitialAd.load(
                this,
                getString(R.string.ca_app_pub_result_interstitial_id),
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        // The parameter shadows the field, so the qualified name is needed to
                        // store the ad.
                        this@ResultActivity.interstitialAd = interstitialAd
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // A failed load leaves the field null.
                        interstitialAd = null
                    }
                }
            )
        }
    }

    private fun showResultAd(isShare: Boolean) {
        // Reads the field into a local once, so callbacks that null the field do not affect the ad
        // being shown.
        val toShow = interstitialAd
        if (toShow != null) {
            toShow.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Reports to the lifecycle listener that the ad closed without a click.
                    BackgroundRemoverApplication.lifecycleListener.updateExitStatus(false)

                    // The ad that was used is dropped and a fresh one is requested before the
                    // export runs.
                    interstitialAd = null
                    loadResultInterstitialAd()

                    if (isShare) {
                        shareImage()
                    } else {
                        saveImage()
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // When the Google ad cannot show, the AppBrain interstitial is tried with the
                    // same save or share action.
                    interstitialAd = null
                    loadResultInterstitialAd()
                    showResultAppbrainAd(isShare)
                }

                override fun onAdClicked() {
                    // A click is reported to the lifecycle listener with true, since it leaves the
                    // app.
                    BackgroundRemoverApplication.lifecycleListener.updateExitStatus(true)
                    super.onAdClicked()
                }
            }
            // Paid events are reported with this ad unit id and the interstitial format.
            toShow.onPaidEventListener = OnPaidEventListener { adValue ->
                GoogleEventBuilder()
                    .setAdValue(adValue)
                    .setAdUnitId(getString(R.string.ca_app_pub_result_interstitial_id))
                    .setAdFormat(AdFormat.Interstitial)
                    .commit()
            }
            // The callbacks above are attached before show, so none of its events are missed.
            toShow.show(this)
        }
    }

    private fun showResultAppbrainAd(isShare: Boolean) {
        // The builder is kept in interstitialAppbrainBuilder so onAdLoaded can show it once
        // preloading finishes.
        interstitialAppbrainBuilder = InterstitialBuilder.create()
            .setListener(object : InterstitialListener {
                override fun onAdLoaded() {
                    if (interstitialAppbrainBuilder != null) {
                        interstitialAppbrainBuilder!!.show(this@ResultActivity)
                    }
                }

                override fun onAdFailedToLoad(error: InterstitialListener.InterstitialError) {
                    // A load failure runs the export immediately, so the user still gets the save
                    // or share.
                    if (isShare) {
                        shareImage()
                    } else {
                        saveImage()
                    }
                }

                override fun onPresented() {
                    // Not used
                }

                override fun onDismissed(b: Boolean) {
                    // Dismissal reports no click and then runs the waiting export.
                    BackgroundRemoverApplication.lifecycleListener.updateExitStatus(false)

                    if (isShare) {
                        shareImage()
                    } else {
                        saveImage()
                    }
                }

                override fun onClick() {
                    // A click is reported to the lifecycle listener as leaving the app.
                    BackgroundRemoverApplication.lifecycleListener.updateExitStatus(true)
                }
            })
            .preload(this)
    }

    private fun updateSaveButtonStatus(isDisabled: Boolean) {
        // The flag is what the Save click checks; the tint and grey text only show that state.
        isSaveDisabled = isDisabled

        if (isDisabled) {
            // The semi-transparent grey tint with grey text marks Save as used; passing false
            // clears the filter and restores black text.
            binding.SaveImage.setColorFilter(Color.argb(150, 200, 200, 200))
            binding.SaveText.setTextColor(ContextCompat.getColor(this, R.color.grey))
        } else {
            binding.SaveImage.setColorFilter(null)
            binding.SaveText.setTextColor(ContextCompat.getColor(this, R.color.black))
        }
    }
}
