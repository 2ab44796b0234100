package com.pelririx.android.billing

import android.app.Application
import android.os.Bundle
import androidx.work.WorkManager
import app.billing.BillingManager
import app.billing.PurchaseEventDispatcher
import app.billing.PurchaseHistoryCallback
import app.billing.PurchaseStatsLambda
import app.billing.UpdatePurchaseHandler
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchaseHistoryRecord
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.events.SubEvent
import com.valreno.removebackgroundimage.ui.web.WebActivity
import host.Host
import host.StandInServers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BillingTest {
    private lateinit var app: Application
    private lateinit var firebase: MutableList<Pair<String, Bundle?>>

    @Before
    fun start() {
        app = Host.startedWithConfig()
        // The stats server keeps failing, so what the SDK stores stays in the database to be read.
        StandInServers.statsRet = 3
        firebase = Host.firebaseEvents()
    }


    private fun stored(): List<Event> = runBlocking(Dispatchers.IO) { StatsUtils.getEvents(app) }
    private fun storedNamed(key: InternalEventKey) = stored().filter { it.name == key }
    private fun subs(): List<SubEvent> = runBlocking(Dispatchers.IO) { StatsUtils.getAllSubEvents(app) }
    private fun iaps() = runBlocking(Dispatchers.IO) { StatsUtils.getAllIapEvents(app) }.map { it.orderId }

    @Test
    fun appStartConnectsTheBillingClientAndSchedulesPollingWithoutGooglePlay() {
        Robolectric.buildActivity(WebActivity::class.java).setup()
        Host.waitFor { BillingManager.billingClient != null }
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("quick_billing_polling").get().size)
        // Google Play is not there: the client never gets ready and nothing was fetched or thrown.
        Host.idle(1_000)
        assertTrue(storedNamed(InternalEventKey.PURCHASE_HISTORY).isEmpty())
    }

    @Test
    fun anUpdatedSubscriptionIsReportedWithItsCheapestPhaseAndStored() {
        BillingManager.initBillingClient(app, true)
        val product = Host.product("monthly_22", prices = listOf(4_990_000, 990_000, 2_990_000))
        val purchase = Host.purchase("GPA.7..0", "monthly_22")
        val json = JSONObject(purchase.originalJson)
        UpdatePurchaseHandler("monthly_22", json, InternalEventKey.PURCHASE_UPDATE, purchase)(listOf(JSONObject("""{"productId":"monthly_22"}""")), product)
        Host.waitFor { storedNamed(InternalEventKey.AD_SUBSCRIPTION).isNotEmpty() && subs().isNotEmpty() }
        val value = JSONObject(storedNamed(InternalEventKey.AD_SUBSCRIPTION).single().optionalParams!!)
        assertEquals(0.99, value.getDouble("value"), 0.0)
        assertEquals("EUR", value.getString("currency"))
        val update = JSONObject(storedNamed(InternalEventKey.PURCHASE_UPDATE).single().optionalParams!!)
        assertEquals("GPA.7..0", update.getJSONObject("update-purchase").getJSONObject("purchase").getString("orderId"))
        assertEquals(listOf(SubEvent(subs()[0].id, "GPA.7", 1)), subs())
        Host.waitFor { firebase.any { it.first == "av_in_app_subscription" } }
    }

    @Test
    fun anInAppPurchaseIsStoredOnceWithItsOneTimePrice() {
        BillingManager.initBillingClient(app, true)
        val purchase = Host.purchase("GPA.9", "coins")
        val handler = UpdatePurchaseHandler("coins", JSONObject(purchase.originalJson), InternalEventKey.PURCHASE_UPDATE, purchase)
        // No subscription of that id: the product is looked up again as in-app and reported from there.
        handler(emptyList(), null)
        PurchaseEventDispatcher(JSONObject(purchase.originalJson), InternalEventKey.PURCHASE_UPDATE, purchase)(
            listOf(JSONObject("""{"productId":"coins"}""")), Host.product("coins", "inapp", listOf(1_990_000)))
        Host.waitFor { storedNamed(InternalEventKey.AD_PURCHASE).isNotEmpty() && iaps().isNotEmpty() }
        // The same order reported again later is not stored twice.
        StatsUtils.insertIapEventFromOrderId(app, "GPA.9")
        Host.idle(500)
        assertEquals(listOf("GPA.9"), iaps())
        assertEquals(1.99, JSONObject(storedNamed(InternalEventKey.AD_PURCHASE).single().optionalParams!!).getDouble("value"), 0.0)
    }

    @Test
    fun renewalsAreCountedWithTheirEvents() {
        StatsUtils.processSubEvent(app, "GPA.5..1")
        Host.waitFor { subs().isNotEmpty() }
        assertEquals(2, subs().single().renewCount)
        StatsUtils.processSubEvent(app, "GPA.5..3")
        Host.waitFor { subs().single().renewCount == 4 }
        StatsUtils.processSubEvent(app, "GPA.5..4")
        Host.waitFor { subs().single().renewCount == 5 }
        Host.waitFor { firebase.any { it.first == "av_stats_subscription_renewed_5" } }
        assertEquals(3, firebase.count { it.first == "av_stats_subscription_renewed" })
        // An order without a renewal suffix is no renewal.
        StatsUtils.processSubEvent(app, "GPA.6")
        Host.idle(300)
        assertEquals(1, subs().size)
    }

    @Test
    fun ordersNoLongerHeldAreDeletedWithTheirCancelEvents() {
        StatsUtils.insertIapEventFromOrderId(app, "GPA.1")
        StatsUtils.insertIapEventFromOrderId(app, "GPA.2")
        StatsUtils.processSubEvent(app, "GPA.3..0")
        Host.waitFor { iaps().size == 2 && subs().size == 1 }
        StatsUtils.processCanceledPurchases(app, listOf("GPA.1"), emptyList())
        Host.waitFor { iaps() == listOf("GPA.1") && subs().isEmpty() }
        assertTrue(firebase.any { it.first == "av_stats_iap_purchase_cancelled" })
        assertTrue(firebase.any { it.first == "av_stats_subscription_cancelled" })
    }

    @Test
    fun currentAndHistoricPurchasesAreReported() {
        BillingManager.initBillingClient(app, true)
        val purchase = Host.purchase("GPA.8..1", "monthly_22")
        val json = JSONObject(purchase.originalJson)
        PurchaseStatsLambda(listOf(purchase), purchase, BillingClient.ProductType.SUBS, json, InternalEventKey.PURCHASE_CURRENT)(
            listOf(JSONObject("""{"productId":"monthly_22"}""")), null)
        val record = PurchaseHistoryRecord(purchase.originalJson, "signature")
        PurchaseHistoryCallback(listOf(record), record, BillingClient.ProductType.INAPP, json, InternalEventKey.PURCHASE_HISTORY)(
            listOf(JSONObject("""{"productId":"monthly_22"}""")), null)
        Host.waitFor { storedNamed(InternalEventKey.PURCHASE_CURRENT).isNotEmpty() && storedNamed(InternalEventKey.PURCHASE_HISTORY).isNotEmpty() }
        Host.waitFor { subs().isNotEmpty() }
        assertEquals(2, subs().single().renewCount)
        assertNotNull(JSONObject(storedNamed(InternalEventKey.PURCHASE_HISTORY).single().optionalParams!!).getJSONObject("record"))
    }

    @Test
    fun renewCountsComeFromTheLastSuffix() {
        assertEquals(SubEvent(0, "ABC", 5), StatsUtils.makeSubEventFromOrderId("ABC..4"))
        assertEquals(SubEvent(0, "A..1", 3), StatsUtils.makeSubEventFromOrderId("A..1..2"))
        assertEquals(SubEvent(0, "GPA.1", 0), StatsUtils.makeSubEventFromOrderId("GPA.1"))
    }
}
