/*
 * Robolectric tests of ResultActivity, which uploads the picked photo, shows the cut-out and
 * offers background, save, share, rating and blur actions. Native graphics mode lets the tests
 * compare real pixel values. The result helper opens the screen with a gallery photo URI, as
 * HomeActivity does. The removed helper also waits until removal has finished. Settings in
 * LocalData, such as the daily free count and the confetti, rate and paywall flags, are written
 * before the activity is built and choose which path each test follows. Vote counts and upload
 * limits live in StandInServers.
 */
package com.valreno.removebackgroundimage.ui

import android.content.Intent
import android.graphics.Color
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.valreno.removebackgroundimage.R
import com.valreno.removebackgroundimage.business.data.local.LocalData
import com.valreno.removebackgroundimage.ui.paywall.v2.PaywallV2Dialog
import com.valreno.removebackgroundimage.ui.confetti.ConfettiRateDialog
import com.valreno.removebackgroundimage.ui.premium.PremiumDialog
import com.valreno.removebackgroundimage.ui.rate.RateDialog
import com.valreno.removebackgroundimage.ui.result.ResultActivity
import host.Host
import host.StandInServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * NATIVE mode decodes and draws bitmaps for real, so getPixel returns actual colours rather than
 * empty values.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ResultTest {
    @Before
    fun servers() {
        StandInServers.start()
    }


    private fun result(): ResultActivity {
        val app = Host.application()
        // The URI is passed as a string under "result_uri", the form HomeActivity uses when it
        // starts this screen.
        val intent = Intent(app, ResultActivity::class.java).putExtra("result_uri", Host.galleryPhoto(app).toString())
        return Robolectric.buildActivity(ResultActivity::class.java, intent).setup().get()
    }

    @Test
    fun uploadsThePhotoAndShowsTheCutOut() {
        val activity = result()
        val image = activity.requireViewById<ImageView>(R.id.ResultImage)
        // The image is shown only when the cut-out has arrived, so its visibility marks the end of
        // the upload.
        Host.waitFor { image.visibility == View.VISIBLE }
        val cutOut = (image.drawable as BitmapDrawable).bitmap
        // A fully transparent corner and an opaque red point show that the displayed bitmap is the
        // cut-out, not the original photo.
        assertEquals(0, Color.alpha(cutOut.getPixel(0, 0)))
        assertEquals(Color.RED, cutOut.getPixel(20, 20))
        // Each finished removal adds one to the day's count, which starts at zero in a fresh test.
        assertEquals(1, LocalData.getInstance(activity).backgroundRemovedInDay)
    }

    @Test
    fun aScreenRecreatedBeforeOrDuringTheUploadStillShowsTheCutOut() {
        val app = Host.application()
        val intent = Intent(app, ResultActivity::class.java).putExtra("result_uri", Host.galleryPhoto(app).toString())
        val controller = Robolectric.buildActivity(ResultActivity::class.java, intent).setup()
        // Rotated before the upload starts, then again while it runs: the replaced screens stay quiet.
        controller.recreate()
        Host.idle(300)
        controller.recreate()
        val image = controller.get().requireViewById<ImageView>(R.id.ResultImage)
        Host.waitFor { image.visibility == View.VISIBLE }
        // The extra idle lets the late callbacks of the replaced screens run, so any failure they
        // cause shows up in this test.
        Host.idle(500)
    }

    @Test
    fun tooLargeImageShowsTheSizeMessage() {
        // A 10-byte limit is below the size of any photo, so the server answers with its size
        // error.
        StandInServers.removalLimitBytes = 10
        val activity = result()
        Host.waitFor { Host.texts(activity.window.decorView).contains(activity.getString(R.string.result_server_size_error)) }
    }

    @Test
    fun serverFailureShowsTheGenericMessage() {
        // The server address comes from this system property. The loopback port given is one the
        // test expects to fail to connect, which leads to the generic error.
        System.setProperty("bgremover.server", "http://127.0.0.1:9/")
        val activity = result()
        Host.waitFor { Host.texts(activity.window.decorView).contains(activity.getString(R.string.result_server_generic_error)) }
    }

    @Test
    fun pastTheDailyFreeRemovalsTheResultIsBlurredBehindThePaywall() {
        val app = Host.application()
        val localData = LocalData.getInstance(app)
        // The count is set to the free allowance, so this removal is one past it. For example,
        // with a backgroundFreeNumber of 3, three removals are already used.
        localData.backgroundRemovedInDay = localData.configuration.backgroundFreeNumber
        val activity = result()
        val unlock = activity.requireViewById<View>(R.id.ButtonUnlock)
        Host.waitFor { unlock.visibility == View.VISIBLE }
        // Past the allowance the result stays hidden behind the unlock button, and the premium
        // dialog is offered.
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.ResultImage).visibility)
        Host.waitFor { activity.supportFragmentManager.findFragmentByTag("TAG") is PremiumDialog }
        val premium = activity.supportFragmentManager.findFragmentByTag("TAG") as PremiumDialog
        // A touch on the "Become premium" label, as a person gives it, lands on the listened layout.
        val label = premium.requireView().requireViewById<View>(R.id.PrimaryPlanText)
        // The label's position in the window gives the point touched: its centre, at[0] + width /
        // 2 and at[1] + height / 2.
        val at = IntArray(2).also { label.getLocationInWindow(it) }
        Host.idle(1100)
        // The events go to the dialog's decor view, so normal hit-testing decides which view takes
        // them, as with a real finger.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) premium.requireDialog().window!!.decorView
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + label.width / 2f, at[1] + label.height / 2f, 0))
        Host.waitFor { activity.supportFragmentManager.fragments.any { it is PaywallV2Dialog } }
        (activity.supportFragmentManager.fragments.first { it is PaywallV2Dialog } as PaywallV2Dialog).dismissNow()
        Host.tap(unlock)
        Host.waitFor { activity.supportFragmentManager.fragments.any { it is PaywallV2Dialog } }
    }

    private fun removed(prepare: (LocalData) -> Unit = {}): ResultActivity {
        prepare(LocalData.getInstance(Host.application()))
        val activity = result()
        // The bottom action bar appears only once the cut-out is ready, so the helper returns an
        // activity whose actions work.
        Host.waitFor { activity.requireViewById<View>(R.id.BottomLayout).visibility == View.VISIBLE }
        return activity
    }

    @Test
    fun everyTileSetsItsBackgroundAndBackClosesThePanelFirst() {
        val activity = removed()
        val panel = activity.requireViewById<View>(R.id.BackgroundLayout)
        val background = activity.requireViewById<ImageView>(R.id.BackgroundImage)
        // Opens the background panel that holds every pattern, landscape and colour tile.
        Host.tap(activity.requireViewById(R.id.UpdateBackgroundLayout))
        assertEquals(View.VISIBLE, panel.visibility)

        // Pairs each tile id with its drawable. For example, 3 gives "Pattern03" and
        // "pattern_003", and 12 gives "Landscape12" and "landscape_012".
        val tiles = (1..10).map { "Pattern%02d".format(it) to "pattern_%03d".format(it) } +
            (1..16).map { "Landscape%02d".format(it) to "landscape_%03d".format(it) }
        for ((tile, drawable) in tiles) {
            // Ids are looked up by name at run time, so a missing tile gives id 0 and
            // requireViewById throws.
            Host.tap(panel.requireViewById(activity.resources.getIdentifier(tile, "id", activity.packageName)))
            val expected = BitmapFactory.decodeResource(activity.resources,
                activity.resources.getIdentifier(drawable, "drawable", activity.packageName)).getPixel(0, 0)
            // Compares the top-left pixel of the decoded drawable with the one shown. The tile
            // name is the failure message.
            assertEquals(tile, expected, (background.drawable as BitmapDrawable).bitmap.getPixel(0, 0))
        }
        val colors = listOf("ColorWhite", "ColorBlack") + (1..16).map { "Color$it" }
        for (tile in colors) {
            val view = panel.requireViewById<View>(activity.resources.getIdentifier(tile, "id", activity.packageName))
            Host.tap(view)
            // Colours go to the view's background, not its drawable. The expected value is the
            // colour string in the tile's tag.
            assertEquals(tile, Color.parseColor(view.tag as String), (background.background as ColorDrawable).color)
        }

        // The first back only closes the open panel. The second back finishes the activity.
        activity.onBackPressed()
        assertEquals(View.GONE, panel.visibility)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun saveWritesToTheGalleryOncePerBackgroundChoice() {
        val activity = removed()
        // Counts MediaStore rows whose relative path starts with Pictures/BackgroundRemover, since
        // % is the LIKE wildcard.
        fun saved() = activity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.RELATIVE_PATH), "${MediaStore.Images.Media.RELATIVE_PATH} LIKE ?",
            arrayOf("Pictures/BackgroundRemover%"), null)!!.use { it.count }
        Host.tap(activity.requireViewById(R.id.SaveLayout))
        assertEquals(1, saved())
        assertEquals(1, LocalData.getInstance(activity).downloads)
        // The photo is dated now, in the milliseconds the gallery reads.
        val taken = activity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATE_TAKEN),
            "${MediaStore.Images.Media.RELATIVE_PATH} LIKE ?", arrayOf("Pictures/BackgroundRemover%"), null)!!.use { it.moveToFirst(); it.getLong(0) }
        // The taken date must be within the last 60_000 ms. A value in seconds would be far below
        // the current time in ms and fail.
        assertTrue(System.currentTimeMillis() - taken in 0..60_000)
        assertEquals(activity.getString(R.string.result_save_success), ShadowToast.getTextOfLatestToast())

        Host.tap(activity.requireViewById(R.id.SaveLayout))
        // Saving again with the same background adds no row and keeps the count at 1.
        assertEquals(1, saved())

        Host.tap(activity.requireViewById(R.id.ColorBlack))
        Host.tap(activity.requireViewById(R.id.SaveLayout))
        // A new background allows another save. The count is polled until the second row appears.
        Host.waitFor { saved() == 2 }
    }

    @Test
    fun shareSavesAndOffersTheImageToOtherApps() {
        val activity = removed()
        Host.tap(activity.requireViewById(R.id.ShareLayout))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared stream is a MediaStore content URI, so sharing first saves the image to the
        // gallery.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java).toString().startsWith("content://media/"))
    }

    @Test
    fun confettiShowsOnceAfterAResult() {
        val activity = removed()
        Host.waitFor { activity.supportFragmentManager.findFragmentByTag("TAG") is ConfettiRateDialog }
        // Showing the confetti dialog also sets confettiDone, which is what limits it to once.
        assertTrue(LocalData.getInstance(activity).confettiDone)
    }

    @Test
    fun happyVoteReachesTheServerAndOpensThePaywallOnceASession() {
        // confettiDone is set so that the confetti dialog, which otherwise follows a result, does
        // not take the "TAG" slot.
        val activity = removed { it.confettiDone = true }
        // The count is read first because the vote counters are not reset here, so the test checks
        // an increase of one.
        val before = StandInServers.VOTES["good"]?.get() ?: 0
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.RateLayout).visibility)
        Host.tap(activity.requireViewById(R.id.HappyImage))
        Host.waitFor { (StandInServers.VOTES["good"]?.get() ?: 0) == before + 1 }
        Host.waitFor { activity.supportFragmentManager.fragments.any { it is PaywallV2Dialog } }
        // Showing the paywall records it for the session, which changes the next happy vote.
        assertTrue(LocalData.getInstance(activity).paywallShowInSession)
    }

    @Test
    fun happyVoteAfterAPaywallThisSessionAsksForARating() {
        // With a paywall already shown this session, a happy vote asks for a rating instead.
        val activity = removed { it.confettiDone = true; it.paywallShowInSession = true }
        Host.tap(activity.requireViewById(R.id.HappyImage))
        Host.waitFor { activity.supportFragmentManager.findFragmentByTag("TAG") is RateDialog }
        val rate = activity.supportFragmentManager.findFragmentByTag("TAG") as RateDialog
        Host.tap(rate.requireView().requireViewById(R.id.AgreeButton))
        Host.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("market://details?id=${activity.packageName}", shadowOf(activity).nextStartedActivity.dataString)
        // Agreeing opens this app's store page and records the rating as done.
        assertTrue(LocalData.getInstance(activity).rateDone)
    }

    @Test
    fun sadVoteReachesTheServer() {
        val activity = removed { it.confettiDone = true }
        val before = StandInServers.VOTES["bad"]?.get() ?: 0
        Host.tap(activity.requireViewById(R.id.SadImage))
        Host.waitFor { (StandInServers.VOTES["bad"]?.get() ?: 0) == before + 1 }
    }

    @Test
    fun blurOpensTheStorePageUnlessTheBlurAppIsInstalled() {
        val activity = removed()
        val blurApp = activity.getString(R.string.blur_background_bundle)
        Host.tap(activity.requireViewById(R.id.BlurLayout))
        // Without the blur app installed, the tap opens its store page by package name.
        assertEquals("market://details?id=$blurApp", shadowOf(activity).nextStartedActivity.dataString)

        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(blurApp)
        // Registers the package and a launcher activity so the package manager reports the blur
        // app as installed.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply {
            packageName = blurApp
            applicationInfo = ApplicationInfo().apply { packageName = blurApp }
        })
        shadowOf(activity.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = blurApp; name = "$blurApp.Main" }
        })
        Host.tap(activity.requireViewById(R.id.BlurLayout))
        val send = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(blurApp, send.component?.packageName ?: send.`package`)
        // The blur app receives the original photo URI from "result_uri", not the cut-out.
        assertEquals(activity.intent.getStringExtra("result_uri"),
            send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java).toString())
    }
}
