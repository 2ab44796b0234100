package com.valreno.removebackgroundimage

import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.billing3.ProcessUtils
import com.android.billingclient.api.BillingClient
import com.pelririx.android.stats.PelririxStats
import host.Host
import host.StandInServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartTest {
    @Test
    fun applicationStartSetsUpEverySdkAndTheBillingClient() {
        StandInServers.start()
        val app = Host.application() as BackgroundRemoverApplication
        assertEquals(app, BackgroundRemoverApplication.instance)
        // The App Startup initializers of the manifest ran before onCreate.
        assertTrue(PelririxStats.hasInitialised)
        assertNotNull(ProcessUtils.billingPrefs)
        // Google Play is not there: the client exists and answers unavailable.
        Host.waitFor { app.billingClient.connectionState != BillingClient.ConnectionState.CONNECTING }
        assertTrue(!app.billingClient.isReady)
        // The app's listener, the stats DAU observer and the billing observer follow the process lifecycle.
        val observers = LifecycleRegistry::class.java.getDeclaredField("observerMap").apply { isAccessible = true }
            .get(ProcessLifecycleOwner.get().lifecycle) as androidx.arch.core.internal.FastSafeIterableMap<*, *>
        val kinds = observers.map { it.key.javaClass.simpleName }
        assertTrue(kinds.toString(), kinds.containsAll(listOf("BackgroundRemoverApplicationLifecycleListener",
            "ApplicationStatsObserver", "BillingLifecycleObserver")))
    }
}
