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
import org.robolectric.annotation.experimental.LazyApplication
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SplashTest {
    @Before
    fun servers() {
        StandInServers.start()
    }

    @Test
    fun firstStartStoresRemoteConfigurationAndAsksForPolicy() {
        val app = Host.application()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(1, LocalData.getInstance(app).appOpens)
        Host.waitFor { LocalData.getInstance(app).configuration.paywallPlanOneTypeV2 == 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        val policy = splash.supportFragmentManager.findFragmentByTag("TAG") as PolicyDialog
        policy.requireView().findViewById<android.view.View>(com.valreno.removebackgroundimage.R.id.ViewButton)!!.performClick()
        val web = shadowOf(splash).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component?.className)
        assertEquals(app.getString(com.valreno.removebackgroundimage.R.string.privacy_policy_url), web.getStringExtra("web_url"))
    }
}
