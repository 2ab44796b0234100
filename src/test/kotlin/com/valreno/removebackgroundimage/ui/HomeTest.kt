/*
 * Robolectric tests of HomeActivity. They cover the photo picker and the hand-off to
 * ResultActivity, a shared image travelling from splash to home, the dialogs and banner shown on
 * open, and the navigation and download counters that drive interstitial ads. State goes into
 * LocalData before an activity is built, because the activity reads it at creation. Each test
 * starts StandInServers first, and the lazy application is then created by Host.application().
 */
package com.valreno.removebackgroundimage.ui

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import com.valreno.removebackgroundimage.R
import com.valreno.removebackgroundimage.business.data.local.LocalData
import com.valreno.removebackgroundimage.ui.home.HomeActivity
import com.valreno.removebackgroundimage.ui.paywall.v1.PaywallV1Dialog
import com.valreno.removebackgroundimage.ui.paywall.v2.PaywallV2Dialog
import com.valreno.removebackgroundimage.ui.rate.RateDialog
import com.valreno.removebackgroundimage.ui.result.ResultActivity
import com.valreno.removebackgroundimage.ui.splash.SplashActivity
import com.valreno.removebackgroundimage.util.AdsUtil
import host.Host
import host.StandInServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class HomeTest {
    @Before
    fun servers() {
        // Runs before every test so that network calls made during application and activity start
        // have servers to reach.
        StandInServers.start()
    }

    @Test
    fun pickingAPhotoOpensResultWithIt() {
        val app = Host.application()
        val photo = Host.galleryPhoto(app)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The select button launches the system photo picker for a result, so the picker intent is
        // taken from the started-for-result queue.
        Host.tap(home.requireViewById(R.id.SelectButton))
        val picker = shadowOf(home).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.action)
        // Returning OK with the photo URI makes home start ResultActivity, passing the URI as a
        // string under "result_uri".
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(photo))
        val result = shadowOf(home).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, result.component?.className)
        assertEquals(photo.toString(), result.getStringExtra("result_uri"))
    }

    @Test
    fun anEmptyPickShowsTheError() {
        val app = Host.application()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The text label opens the same picker as the button.
        Host.tap(home.requireViewById(R.id.SelectText))
        val picker = shadowOf(home).nextStartedActivityForResult
        // A cancel with no data has no URI, which ends in the home_image_error toast.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        assertEquals(app.getString(R.string.home_image_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aSharedImageGoesThroughSplashAndHomeToResult() {
        val app = Host.application()
        // The policy agreement is stored first; the test expects the splash to start HomeActivity
        // without further input.
        LocalData.getInstance(app).policyAgree = true
        val photo = Host.galleryPhoto(app)
        // Builds the intent another app would send when sharing a PNG, with the photo as
        // EXTRA_STREAM.
        val share = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, photo)
        Robolectric.buildActivity(SplashActivity::class.java, share).setup()
        // Uses a longer 30_000 limit because the splash starts home only after its own start-up
        // work.
        Host.waitFor(30_000) { shadowOf(app).peekNextStartedActivity() != null }
        val homeIntent = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, homeIntent.component?.className)
        // The captured intent is reused so that the shared stream reaches HomeActivity, which
        // forwards it to ResultActivity without a pick.
        val home = Robolectric.buildActivity(HomeActivity::class.java, homeIntent).setup().get()
        val result = shadowOf(home).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, result.component?.className)
        assertEquals(photo.toString(), result.getStringExtra("result_uri"))
    }

    @Test
    fun opensShowThePaywallOrTheRateDialogAsConfigured() {
        val app = Host.application()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // With the default configuration the first open shows PaywallV1Dialog under the tag "TAG".
        Host.waitFor { home.supportFragmentManager.findFragmentByTag("TAG") is PaywallV1Dialog }
        // With no AdMob fill the banner falls back to AppBrain's.
        val banner = home.requireViewById<android.view.ViewGroup>(R.id.BannerLayout)
        Host.waitFor { banner.childCount == 1 && banner.getChildAt(0) is com.appbrain.AppBrainBanner }

        val localData = LocalData.getInstance(app)
        // The configuration is reassigned, not only changed in place, so the change goes through
        // LocalData's property setter.
        localData.configuration = localData.configuration.apply { paywallAfterSplashAvailable = false }
        // Raises the open count to the configured threshold. For example, a rateOpensNumber of 3
        // means three increments before the next home is built.
        repeat(localData.configuration.rateOpensNumber) { localData.incrementAppOpens() }
        val again = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        Host.waitFor { again.supportFragmentManager.findFragmentByTag("TAG") is RateDialog }
        // "Not now" opens the paywall in place of the rate dialog.
        Host.tap((again.supportFragmentManager.findFragmentByTag("TAG") as RateDialog).requireView().requireViewById(R.id.ViewButton))
        Host.waitFor { again.supportFragmentManager.fragments.any { it is PaywallV2Dialog } }
        // Only the paywall remains, so the rate dialog is replaced rather than stacked.
        assertTrue(again.supportFragmentManager.fragments.none { it is RateDialog })
    }

    @Test
    fun returningFromResultCountsANavigation() {
        val app = Host.application()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // A pick followed by a cancelled ResultActivity is how the user comes back to home. Each
        // call counts one navigation.
        fun returnFromResult() {
            Host.tap(home.requireViewById(R.id.SelectButton))
            val picker = shadowOf(home).nextStartedActivityForResult
            shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Host.galleryPhoto(app)))
            val result = shadowOf(home).nextStartedActivityForResult
            shadowOf(home).receiveResult(result.intent, Activity.RESULT_CANCELED, null)
        }
        returnFromResult()
        assertEquals(1, LocalData.getInstance(app).navigations)
        // A MAX interstitial is made for a free user only.
        val max = HomeActivity::class.java.getDeclaredField("maxInterstitialAd").apply { isAccessible = true }
        val made = max.get(home)
        assertNotNull(made)
        LocalData.getInstance(app).setIsPremium(true)
        returnFromResult()
        // The same object after a premium return shows that no new interstitial is made for a
        // premium user.
        assertSame(made, max.get(home))
    }

    @Test
    fun interstitialCadenceFollowsTheConfiguredNumbers() {
        val app = Host.application()
        val localData = LocalData.getInstance(app)
        val number = localData.configuration.adInterstitialHomeNumber
        // Each navigation is counted before the check, so the filter keeps the navigation numbers
        // that show an ad. With a number of 3, navigations 1 to 6 give [3, 6].
        val shown = (1..2 * number).filter { localData.incrementNavigations(); AdsUtil.showHomeInterstitialAppbrainAd(app) }
        assertEquals(listOf(number, 2 * number), shown)

        // Downloads are raised to the result threshold, so the result interstitial is due. Premium
        // then turns it off.
        repeat(localData.configuration.adInterstitialResultNumber) { localData.incrementDownloads() }
        assertTrue(AdsUtil.showResultInterstitialAppbrainAd(app))
        localData.setIsPremium(true)
        assertFalse(AdsUtil.showResultInterstitialAppbrainAd(app))
    }
}
