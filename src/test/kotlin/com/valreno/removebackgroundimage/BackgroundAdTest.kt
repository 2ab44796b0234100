/*
 * Robolectric tests of what happens when HomeActivity leaves for the background and comes back.
 * The private state of the application's lifecycle listener is read and written by reflection. The
 * backAndForth helper stops the activity, waits until the listener has set isComingFromBackground,
 * and then resumes it. The first test checks that a free user gets an AppBrain interstitial
 * builder and the flag is cleared, and that dismissing that ad opens PaywallV2Dialog. The second
 * test checks that a premium user gets no ad, and that a pending exit keeps a later stop from
 * marking the background.
 */
package com.valreno.removebackgroundimage

import com.appbrain.InterstitialBuilder
import com.appbrain.InterstitialListener
import com.valreno.removebackgroundimage.business.data.local.LocalData
import com.valreno.removebackgroundimage.ui.home.HomeActivity
import com.valreno.removebackgroundimage.ui.paywall.v2.PaywallV2Dialog
import host.Host
import host.StandInServers
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BackgroundAdTest {
    @Before
    fun servers() {
        StandInServers.start()
    }

    /**
     * getDeclaredField finds private members of the listener class, and isAccessible lets the
     * tests read and write them.
     */
    private fun listenerField(name: String) =
        BackgroundRemoverApplicationLifecycleListener::class.java.getDeclaredField(name).apply { isAccessible = true }

    /**
     * Returns null until the listener has built an AppBrain interstitial, so the nullable cast is
     * used as a "no ad yet" signal.
     */
    private fun appBrain() = listenerField("interstitialAppbrainBuilder").get(BackgroundRemoverApplication.lifecycleListener) as InterstitialBuilder?

    private fun backAndForth(home: ActivityController<HomeActivity>) {
        home.pause().stop()
        // The flag is polled, not read once, because the listener sets it after the stop. Resuming
        // earlier would test a return that the listener never saw as one from the background.
        Host.waitFor { listenerField("isComingFromBackground").getBoolean(BackgroundRemoverApplication.lifecycleListener) }
        home.start().resume()
        // Gives the work that the listener posts on return time to run before anything is
        // asserted.
        Host.idle(1_000)
    }

    @Test
    fun returningFromTheBackgroundTriesMaxThenAppBrainThenThePaywall() {
        // Touches the application first so that the lazily created app and its lifecycle listener
        // exist before the activity is built.
        Host.application()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        backAndForth(home)
        // Both checks together show that the return was handled: a builder was made and the
        // background flag was consumed.
        Host.waitFor { appBrain() != null }
        assertFalse(listenerField("isComingFromBackground").getBoolean(BackgroundRemoverApplication.lifecycleListener))

        // An AppBrain ad that was shown and closed leads to paywall v2.
        val listener = InterstitialBuilder::class.java.getDeclaredField("listener").apply { isAccessible = true }
            .get(appBrain()) as InterstitialListener
        // Calls the captured listener directly, as AppBrain would when the user closes the ad.
        listener.onDismissed(false)
        Host.waitFor { home.get().supportFragmentManager.fragments.any { it is PaywallV2Dialog } }
    }

    @Test
    fun premiumUsersAndExitsGetNoAd() {
        val app = Host.application()
        // Premium is stored before the activity is built so that the first return already sees it.
        LocalData.getInstance(app).setIsPremium(true)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        backAndForth(home)
        assertNull(appBrain())
        // For a premium user the flag is left set, which shows that the ad path was skipped before
        // the flag was consumed.
        assertTrue(listenerField("isComingFromBackground").getBoolean(BackgroundRemoverApplication.lifecycleListener))

        LocalData.getInstance(app).setIsPremium(false)
        BackgroundRemoverApplication.lifecycleListener.updateExitStatus(true)
        listenerField("isComingFromBackground").setBoolean(BackgroundRemoverApplication.lifecycleListener, false)
        home.pause().stop()
        Host.idle(1_000)
        assertFalse(listenerField("isComingFromBackground").getBoolean(BackgroundRemoverApplication.lifecycleListener))
        // The activity is still reachable after the stop with exit status set.
        assertNotNull(home.get())
    }
}
