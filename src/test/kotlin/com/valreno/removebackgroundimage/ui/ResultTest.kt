package com.valreno.removebackgroundimage.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.valreno.removebackgroundimage.R
import com.valreno.removebackgroundimage.business.data.local.LocalData
import com.valreno.removebackgroundimage.ui.paywall.v2.PaywallV2Dialog
import com.valreno.removebackgroundimage.ui.premium.PremiumDialog
import com.valreno.removebackgroundimage.ui.result.ResultActivity
import host.Host
import host.StandInServers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ResultTest {
    @Before
    fun servers() {
        StandInServers.start()
    }

    @After
    fun limits() {
        StandInServers.removalLimitBytes = 2 * 1024 * 1024
    }

    private fun result(): ResultActivity {
        val app = Host.application()
        val intent = Intent(app, ResultActivity::class.java).putExtra("result_uri", Host.galleryPhoto(app).toString())
        return Robolectric.buildActivity(ResultActivity::class.java, intent).setup().get()
    }

    @Test
    fun uploadsThePhotoAndShowsTheCutOut() {
        val activity = result()
        val image = activity.requireViewById<ImageView>(R.id.ResultImage)
        Host.waitFor { image.visibility == View.VISIBLE }
        val cutOut = (image.drawable as BitmapDrawable).bitmap
        assertEquals(0, Color.alpha(cutOut.getPixel(0, 0)))
        assertEquals(Color.RED, cutOut.getPixel(20, 20))
        assertEquals(1, LocalData.getInstance(activity).backgroundRemovedInDay)
    }

    @Test
    fun tooLargeImageShowsTheSizeMessage() {
        StandInServers.removalLimitBytes = 10
        val activity = result()
        Host.waitFor { Host.texts(activity.window.decorView).contains(activity.getString(R.string.result_server_size_error)) }
    }

    @Test
    fun serverFailureShowsTheGenericMessage() {
        System.setProperty("bgremover.server", "http://127.0.0.1:9/")
        val activity = result()
        Host.waitFor { Host.texts(activity.window.decorView).contains(activity.getString(R.string.result_server_generic_error)) }
    }

    @Test
    fun pastTheDailyFreeRemovalsTheResultIsBlurredBehindThePaywall() {
        val app = Host.application()
        val localData = LocalData.getInstance(app)
        localData.backgroundRemovedInDay = localData.configuration.backgroundFreeNumber
        val activity = result()
        val unlock = activity.requireViewById<View>(R.id.ButtonUnlock)
        Host.waitFor { unlock.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.ResultImage).visibility)
        Host.waitFor { activity.supportFragmentManager.findFragmentByTag("TAG") is PremiumDialog }
        val premium = activity.supportFragmentManager.findFragmentByTag("TAG") as PremiumDialog
        Host.tap(premium.requireView().requireViewById<View>(R.id.AgreeLayout))
        Host.waitFor { activity.supportFragmentManager.fragments.any { it is PaywallV2Dialog } }
    }
}
