/*
 * Checks how ad impressions from Google, AppLovin and custom sources are validated, stored and
 * forwarded. Each test builds an impression through an event builder. It then waits until the SDK
 * has written the impression to its event database and, if it is valid, has pushed Firebase events
 * into the list captured by Host. start makes the stats server fail, so no upload deletes the
 * stored events and stored() can read them back as parsed JSON parameters. The last test calls the
 * provider classes directly to check their validity rules and names, without the database.
 */
package com.pelririx.android.stats

import android.app.Application
import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.google.android.gms.ads.AdValue
import com.pelririx.android.stats.ads.AdFormat
import com.pelririx.android.stats.ads.ApplovinImpressionProvider
import com.pelririx.android.stats.ads.CustomImpressionProvider
import com.pelririx.android.stats.ads.GoogleAdImpressionProvider
import com.pelririx.android.stats.events.InternalEventKey
import com.valreno.removebackgroundimage.util.pelririx.ApplovinEventBuilder
import com.valreno.removebackgroundimage.util.pelririx.GoogleEventBuilder
import host.Host
import host.StandInServers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AdImpressionTest {
    private lateinit var app: Application
    private lateinit var firebase: MutableList<Pair<String, Bundle?>>

    @Before
    fun start() {
        app = Host.startedWithConfig()
        // The stats server keeps failing, so what the SDK stores stays in the database to be read.
        StandInServers.statsRet = 3
        firebase = Host.firebaseEvents()
    }


    /**
     * Reads the current batch of stored events on the IO dispatcher, keeps only those with the
     * given key and parses each one's optionalParams as JSON; an event of that key with no params
     * would fail on the !!.
     */
    private fun stored(key: InternalEventKey) =
        runBlocking(Dispatchers.IO) { StatsUtils.getEvents(app) }.filter { it.name == key }.map { JSONObject(it.optionalParams!!) }

    @Test
    fun aGoogleImpressionIsStoredAndForwardedFiveTimes() {
        // AdValue takes micros, so 1_500_000 divided by 1_000_000 gives the value 1.5 checked in
        // the stored event and in av_revenue.
        GoogleEventBuilder().setAdValue(AdValue(AdValue.PrecisionType.PRECISE, "USD", 1_500_000))
            .setAdUnitId("home-banner").setAdFormat(AdFormat.Banner).commit()
        // Waits for both results, because storing and forwarding happen separately and five
        // Firebase events are expected.
        Host.waitFor { stored(InternalEventKey.AD_IMPRESSION).isNotEmpty() && firebase.size >= 5 }
        val event = stored(InternalEventKey.AD_IMPRESSION).single()
        assertEquals(1.5, event.getDouble("value"), 0.0)
        assertEquals("PRECISE", event.getString("precision"))
        assertEquals("admob", event.getString("ad_platform"))
        assertEquals("home-banner", event.getString("ad_unit_name"))
        // One impression is forwarded as five Firebase events, in this order: the base name, then
        // the same name with suffixes 2 to 5.
        assertEquals(listOf("av_ad_impression", "av_ad_impression_2", "av_ad_impression_3", "av_ad_impression_4", "av_ad_impression_5"),
            firebase.map { it.first }.filter { it.startsWith("av_ad_impression") })
        assertEquals(1.5, firebase.first { it.first == "av_ad_impression" }.second!!.getDouble("av_revenue"), 0.0)
    }

    @Test
    fun anInvalidImpressionIsStoredAsAnErrorAndNotForwarded() {
        // UNKNOWN precision makes the impression invalid, so it is stored under
        // AD_IMPRESSION_ERROR instead of AD_IMPRESSION.
        GoogleEventBuilder().setAdValue(AdValue(AdValue.PrecisionType.UNKNOWN, "USD", 1_500_000)).commit()
        Host.waitFor { stored(InternalEventKey.AD_IMPRESSION_ERROR).isNotEmpty() }
        // Gives late forwarding time to happen, so the check below cannot pass just because it ran
        // too early.
        Host.idle(300)
        assertTrue(firebase.none { it.first.startsWith("av_ad_impression") })
    }

    @Test
    fun anAppLovinImpressionNamesItsNetwork() {
        val values = mapOf("getRevenue" to 0.002, "getFormat" to MaxAdFormat.INTERSTITIAL, "getAdUnitId" to "max-unit",
            "getRevenuePrecision" to "exact", "getNetworkName" to "AppLovin Exchange")
        // MaxAd is an interface, so a dynamic proxy answers each call from the map by method name;
        // methods missing from the map return null.
        val ad = Proxy.newProxyInstance(MaxAd::class.java.classLoader, arrayOf(MaxAd::class.java)) { _, method, _ -> values[method.name] } as MaxAd
        ApplovinEventBuilder(ad).commit()
        Host.waitFor { stored(InternalEventKey.AD_IMPRESSION).isNotEmpty() }
        val event = stored(InternalEventKey.AD_IMPRESSION).single()
        // The network name AppLovin Exchange is stored as the source AppLovin, and the
        // interstitial format is stored as INTER.
        assertEquals("AppLovin", event.getString("ad_source"))
        assertEquals("applovin_max", event.getString("ad_platform"))
        assertEquals("INTER", event.getString("ad_format"))
    }

    @Test
    fun providersCheckTheirValuesAndNamePrecisions() {
        assertEquals(listOf("UNKNOWN", "ESTIMATED", "PUBLISHER_PROVIDED", "PRECISE", "UNKNOWN"),
            (0..4).map { GoogleAdImpressionProvider(1, "USD", precisionType = it).precision })
        // An impression is invalid with precision 0, a value of 0 or a blank currency; precision 1
        // with value 1 and USD passes.
        assertFalse(GoogleAdImpressionProvider(1, "USD", precisionType = 0).isValid())
        assertFalse(GoogleAdImpressionProvider(0, "USD", precisionType = 3).isValid())
        assertFalse(GoogleAdImpressionProvider(1, "", precisionType = 3).isValid())
        assertTrue(GoogleAdImpressionProvider(1, "USD", precisionType = 1).isValid())
        assertFalse(ApplovinImpressionProvider(0.1, precision = "undefined").isValid())
        // Other network names, such as Pangle, stay as the source unchanged, and custom
        // impressions give custom as their source.
        assertEquals("Pangle", ApplovinImpressionProvider(0.1, precision = "exact", networkName = "Pangle").adSource)
        assertEquals("custom", CustomImpressionProvider(value = 1.0, currency = "EUR").adSource)
    }
}
