/*
 * Robolectric tests that start SplashActivity with the loopback servers up, then check what it
 * records in LocalData and which activity it opens next. A first start counts an open, stores the
 * fetched configuration and shows the policy dialog under the tag "TAG". That dialog's buttons
 * either open the policy page or record agreement and lead on to HomeActivity. Host.waitFor runs
 * the main looper while the splash's background work finishes, so each assertion after it sees
 * that work done.
 */
package com.valreno.removebackgroundimage.ui

import android.content.Intent
import android.os.Looper
import com.valreno.removebackgroundimage.business.data.local.LocalData
import com.valreno.removebackgroundimage.ui.home.HomeActivity
import com.valreno.removebackgroundimage.ui.policy.PolicyDialog
import com.valreno.removebackgroundimage.ui.splash.SplashActivity
import com.valreno.removebackgroundimage.ui.web.WebActivity
import host.Host
import host.StandInServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SplashTest {
    @Before
    fun servers() {
        // Resets the loopback servers to answer normally and points the app's server properties at
        // them; the HTTP server itself starts only on the first call.
        StandInServers.start()
    }

    @Test
    fun firstStartStoresRemoteConfigurationAndAsksForPolicy() {
        val app = Host.application()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // setup() runs the activity through create, start and resume, so the open is already
        // counted without any wait.
        assertEquals(1, LocalData.getInstance(app).appOpens)
        // The expected 2 must match what the /parse/config handler reads from its JSON file.
        Host.waitFor { LocalData.getInstance(app).configuration.paywallPlanOneTypeV2 == 2 }
        // Advances the main looper 1.1 s so posts due within that time run before the dialog is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        val policy = splash.supportFragmentManager.findFragmentByTag("TAG") as PolicyDialog
        policy.requireView().requireViewById<android.view.View>(com.valreno.removebackgroundimage.R.id.ViewButton).performClick()
        val web = shadowOf(splash).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component?.className)
        assertEquals(app.getString(com.valreno.removebackgroundimage.R.string.privacy_policy_url), web.getStringExtra("web_url"))
    }

    @Test
    fun agreeingToThePolicyStoresItAndEndsOnHomeWhenNoAdFills() {
        val app = Host.application()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Host.waitFor { splash.supportFragmentManager.findFragmentByTag("TAG") != null }
        val policy = splash.supportFragmentManager.findFragmentByTag("TAG") as PolicyDialog
        policy.requireView().requireViewById<android.view.View>(com.valreno.removebackgroundimage.R.id.AgreeButton).performClick()
        assertTrue(LocalData.getInstance(app).policyAgree)
        // Peeking leaves the start queued, so the next line can still take it.
        Host.waitFor(30_000) { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    @Config(qualifiers = "es")
    fun languageComesFromTheLoadingText() {
        val app = Host.application()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(1, LocalData.getInstance(app).language)
    }

    @Test
    fun dailyRemovalCounterResetsOnANewDayOnly() {
        val app = Host.application()
        val localData = LocalData.getInstance(app)
        localData.backgroundRemovedInDay = 3
        localData.dailyLastDate = System.currentTimeMillis()
        val first = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // dailyLastDate is now, so this start falls on the same day and keeps the count.
        assertEquals(3, localData.backgroundRemovedInDay)

        // One day earlier is now minus 86,400,000 ms, which the second start treats as a new day.
        localData.dailyLastDate = System.currentTimeMillis() - 24 * 3600 * 1000L
        val second = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(0, localData.backgroundRemovedInDay)
        // Both configuration fetches end in this test, not in the next one.
        Host.waitFor { listOf(first, second).all { it.supportFragmentManager.findFragmentByTag("TAG") != null } }
    }

    @Test
    fun failedConfigurationFetchKeepsTheStoredOne() {
        // Points the Parse server at a closed loopback port, overriding what @Before set, before
        // the app is created.
        System.setProperty("sashido.server", "http://127.0.0.1:9/parse/")
        // Parse retries a refused connection four times, from a 1 s delay up; here from 1 ms.
        Class.forName("com.parse.ParseRequest").getDeclaredMethod("setDefaultInitialRetryDelay", Long::class.javaPrimitiveType)
            .apply { isAccessible = true }.invoke(null, 1L)
        val app = Host.application()
        val stored = LocalData.getInstance(app).configuration.apply { paywallPlanOneTypeV2 = 3; newLoadingDelay = 10 }
        // The edited configuration is assigned back, so it is what LocalData holds before the
        // splash starts.
        LocalData.getInstance(app).configuration = stored
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The dialog appearing marks the end of the failed fetch, so the check below runs after
        // it.
        Host.waitFor { splash.supportFragmentManager.findFragmentByTag("TAG") != null }
        assertEquals(3, LocalData.getInstance(app).configuration.paywallPlanOneTypeV2)
    }
}
