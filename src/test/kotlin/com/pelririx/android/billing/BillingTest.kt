/*
 * Drives the billing and purchase-tracking code under Robolectric against a host app started with
 * config. Results are checked through two outputs: the events and order rows the SDK writes to its
 * database, and the Firebase events recorded by the host. Each test follows one path: app start,
 * purchase-update handling, renewal counting, cancellation, the current and history callbacks, or
 * polling through a fake Google Play client. Work that finishes asynchronously is awaited with
 * Host.waitFor, or with Host.idle when nothing is expected to appear.
 */
package com.pelririx.android.billing

import android.app.Application
import android.os.Bundle
import androidx.work.WorkManager
import app.billing.BillingManager
import app.billing.PurchaseEventDispatcher
import app.billing.PurchaseHistoryCallback
import app.billing.CurrentPurchaseCallback
import app.billing.UpdatePurchaseHandler
import android.app.Activity
import billing.BillingPrefs
import com.android.billingclient.api.*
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
    /**
     * Set in start before every test.
     */
    private lateinit var app: Application
    /**
     * Each entry is a Firebase event name with its bundle; tests search it by name.
     */
    private lateinit var firebase: MutableList<Pair<String, Bundle?>>

    @Before
    fun start() {
        app = Host.startedWithConfig()
        // The stats server keeps failing, so what the SDK stores stays in the database to be read.
        StandInServers.statsRet = 3
        firebase = Host.firebaseEvents()
    }


    /**
     * Blocking reads on the IO dispatcher, so each helper returns the table contents at that
     * moment to the test thread.
     */
    private fun stored(): List<Event> = runBlocking(Dispatchers.IO) { StatsUtils.getEvents(app) }
    private fun storedNamed(key: InternalEventKey) = stored().filter { it.name == key }
    private fun subs(): List<SubEvent> = runBlocking(Dispatchers.IO) { StatsUtils.getAllSubEvents(app) }
    /**
     * Keeps only order ids, so results compare against plain string lists.
     */
    private fun iaps() = runBlocking(Dispatchers.IO) { StatsUtils.getAllIapEvents(app) }.map { it.orderId }

    @Test
    fun appStartConnectsTheBillingClientAndSchedulesPollingWithoutGooglePlay() {
        // Only the activity is set up here; the test then waits until a billing client has been
        // assigned.
        Robolectric.buildActivity(WebActivity::class.java).setup()
        Host.waitFor { BillingManager.billingClient != null }
        // Exactly one job is enqueued under the unique polling name.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("quick_billing_polling").get().size)
        // Google Play is not there: the client never gets ready and nothing was fetched or thrown.
        Host.idle(1_000)
        assertTrue(storedNamed(InternalEventKey.PURCHASE_HISTORY).isEmpty())
    }

    @Test
    fun anUpdatedSubscriptionIsReportedWithItsCheapestPhaseAndStored() {
        BillingManager.initBillingClient(app, true)
        // Phase prices in micros. The cheapest, 990,000, is 0.99, which the subscription event
        // reports below.
        val product = Host.product("monthly_22", prices = listOf(4_990_000, 990_000, 2_990_000))
        val purchase = Host.purchase("GPA.7..0", "monthly_22")
        val json = JSONObject(purchase.originalJson)
        // The handler is called directly with one details JSON and the product, with no Google
        // Play round trip.
        UpdatePurchaseHandler("monthly_22", json, InternalEventKey.PURCHASE_UPDATE, purchase)(listOf(JSONObject("""{"productId":"monthly_22"}""")), product)
        Host.waitFor { storedNamed(InternalEventKey.AD_SUBSCRIPTION).isNotEmpty() && subs().isNotEmpty() }
        // The stored event's optional params hold its JSON payload.
        val value = JSONObject(storedNamed(InternalEventKey.AD_SUBSCRIPTION).single().optionalParams!!)
        assertEquals(0.99, value.getDouble("value"), 0.0)
        assertEquals("EUR", value.getString("currency"))
        val update = JSONObject(storedNamed(InternalEventKey.PURCHASE_UPDATE).single().optionalParams!!)
        // The update event nests the raw purchase, so its orderId keeps the ..0 suffix.
        assertEquals("GPA.7..0", update.getJSONObject("update-purchase").getJSONObject("purchase").getString("orderId"))
        // The subscription row strips the suffix: GPA.7..0 becomes order GPA.7 with renew count 0
        // + 1 = 1. The id is read back from the row because AUTOINCREMENT assigns it.
        assertEquals(listOf(SubEvent(subs()[0].id, "GPA.7", 1)), subs())
        Host.waitFor { firebase.any { it.first == "av_in_app_subscription" } }

        // A subscription without an offer is still stored, with no price event.
        val plain = Host.purchase("GPA.4..0", "weekly")
        // No phase prices, so there is no cheapest price to report.
        UpdatePurchaseHandler("weekly", JSONObject(plain.originalJson), InternalEventKey.PURCHASE_UPDATE, plain)(
            listOf(JSONObject("""{"productId":"weekly"}""")), Host.product("weekly", prices = emptyList()))
        // Waits for the second subscription row to appear.
        Host.waitFor { subs().size == 2 }
        // Still the single price event from monthly_22.
        assertEquals(1, storedNamed(InternalEventKey.AD_SUBSCRIPTION).size)
    }

    @Test
    fun anInAppPurchaseIsStoredOnceWithItsOneTimePrice() {
        BillingManager.initBillingClient(app, true)
        val purchase = Host.purchase("GPA.9", "coins")
        // The same handler instance serves the call on the next line.
        val handler = UpdatePurchaseHandler("coins", JSONObject(purchase.originalJson), InternalEventKey.PURCHASE_UPDATE, purchase)
        // No subscription of that id: the product is looked up again as in-app and reported from there.
        handler(emptyList(), null)
        // Stands in for the in-app lookup's answer: a one-time price of 1,990,000 micros, reported
        // below as 1.99.
        PurchaseEventDispatcher(JSONObject(purchase.originalJson), InternalEventKey.PURCHASE_UPDATE, purchase)(
            listOf(JSONObject("""{"productId":"coins"}""")), Host.product("coins", "inapp", listOf(1_990_000)))
        Host.waitFor { storedNamed(InternalEventKey.AD_PURCHASE).isNotEmpty() && iaps().isNotEmpty() }
        // The same order reported again later is not stored twice.
        StatsUtils.insertIapEventFromOrderId(app, "GPA.9")
        Host.idle(500)
        // One row for GPA.9, even after the second insert.
        assertEquals(listOf("GPA.9"), iaps())
        assertEquals(1.99, JSONObject(storedNamed(InternalEventKey.AD_PURCHASE).single().optionalParams!!).getDouble("value"), 0.0)

        // A product Google Play no longer finds in-app either is still stored.
        val retired = Host.purchase("GPA.10", "retired")
        // Empty details and a null product still store the order.
        PurchaseEventDispatcher(JSONObject(retired.originalJson), InternalEventKey.PURCHASE_UPDATE, retired)(emptyList(), null)
        Host.waitFor { iaps().size == 2 }
    }

    @Test
    fun renewalsAreCountedWithTheirEvents() {
        // GPA.5..1 gives order GPA.5 with renew count 1 + 1 = 2.
        StatsUtils.processSubEvent(app, "GPA.5..1")
        Host.waitFor { subs().isNotEmpty() }
        assertEquals(2, subs().single().renewCount)
        StatsUtils.processSubEvent(app, "GPA.5..3")
        // ..3 updates the same row to 3 + 1 = 4 instead of adding a row.
        Host.waitFor { subs().single().renewCount == 4 }
        StatsUtils.processSubEvent(app, "GPA.5..4")
        Host.waitFor { subs().single().renewCount == 5 }
        // Count 5 also records an event whose name carries the number.
        Host.waitFor { firebase.any { it.first == "av_stats_subscription_renewed_5" } }
        // Each of the three suffixed orders recorded one generic renewal event.
        assertEquals(3, firebase.count { it.first == "av_stats_subscription_renewed" })
        // An order without a renewal suffix is no renewal.
        StatsUtils.processSubEvent(app, "GPA.6")
        // Nothing should appear, so the test idles for a fixed time instead of waiting on a
        // condition.
        Host.idle(300)
        // Still only the GPA.5 row.
        assertEquals(1, subs().size)
    }

    @Test
    fun ordersNoLongerHeldAreDeletedWithTheirCancelEvents() {
        StatsUtils.insertIapEventFromOrderId(app, "GPA.1")
        StatsUtils.insertIapEventFromOrderId(app, "GPA.2")
        // Stored as subscription GPA.3 with renew count 1.
        StatsUtils.processSubEvent(app, "GPA.3..0")
        Host.waitFor { iaps().size == 2 && subs().size == 1 }
        // GPA.1 goes in the first list and the second list is empty. Afterwards only GPA.1 stays,
        // and the GPA.3 subscription row is removed.
        StatsUtils.processCanceledPurchases(app, listOf("GPA.1"), emptyList())
        Host.waitFor { iaps() == listOf("GPA.1") && subs().isEmpty() }
        // Each removal also records its cancel event.
        assertTrue(firebase.any { it.first == "av_stats_iap_purchase_cancelled" })
        assertTrue(firebase.any { it.first == "av_stats_subscription_cancelled" })
    }

    @Test
    fun currentAndHistoricPurchasesAreReported() {
        BillingManager.initBillingClient(app, true)
        val purchase = Host.purchase("GPA.8..1", "monthly_22")
        val json = JSONObject(purchase.originalJson)
        // In a one-item list the purchase is the last one, so with SUBS the callback queries
        // in-app purchases next and runs processSubEvent on GPA.8..1.
        CurrentPurchaseCallback(listOf(purchase), purchase, BillingClient.ProductType.SUBS, json, InternalEventKey.PURCHASE_CURRENT)(
            listOf(JSONObject("""{"productId":"monthly_22"}""")), null)
        val record = PurchaseHistoryRecord(purchase.originalJson, "signature")
        // The same JSON is reported again as a history record of type INAPP.
        PurchaseHistoryCallback(listOf(record), record, BillingClient.ProductType.INAPP, json, InternalEventKey.PURCHASE_HISTORY)(
            listOf(JSONObject("""{"productId":"monthly_22"}""")), null)
        Host.waitFor { storedNamed(InternalEventKey.PURCHASE_CURRENT).isNotEmpty() && storedNamed(InternalEventKey.PURCHASE_HISTORY).isNotEmpty() }
        Host.waitFor { subs().isNotEmpty() }
        // GPA.8..1 gives renew count 1 + 1 = 2.
        assertEquals(2, subs().single().renewCount)
        // The history event nests the record under the key record.
        assertNotNull(JSONObject(storedNamed(InternalEventKey.PURCHASE_HISTORY).single().optionalParams!!).getJSONObject("record"))

        // A product Google Play no longer finds gives no details, and the purchase is still reported.
        CurrentPurchaseCallback(listOf(purchase), purchase, BillingClient.ProductType.INAPP, json, InternalEventKey.PURCHASE_CURRENT)(emptyList(), null)
        // Empty details and a null product, as for the current purchase above.
        PurchaseHistoryCallback(listOf(record), record, BillingClient.ProductType.INAPP, json, InternalEventKey.PURCHASE_HISTORY)(emptyList(), null)
        // One more event of each kind, two in total.
        Host.waitFor { storedNamed(InternalEventKey.PURCHASE_CURRENT).size == 2 && storedNamed(InternalEventKey.PURCHASE_HISTORY).size == 2 }
    }

    /** Google Play as a connected client answers: no history, the current purchases given (one list a query), every product found. */
    private class PlayStore(vararg current: List<Purchase>) : BillingClient() {
        /**
         * One OK result is reused for every answer.
         */
        private val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        /**
         * Answers queued one list for each queryPurchasesAsync call; once they run out, later
         * calls get an empty list.
         */
        private val answers = ArrayDeque(current.toList())
        /**
         * Counts history and current-purchase queries; product-detail queries are not counted.
         */
        var queries = 0
        override fun isReady() = true
        override fun getConnectionState() = BillingClient.ConnectionState.CONNECTED
        /**
         * Calls the listener inline, before returning, with an empty history, so the count is
         * current as soon as the call returns.
         */
        override fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) =
            listener.onPurchaseHistoryResponse(ok, mutableListOf()).also { queries++ }
        override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
            listener.onQueryPurchasesResponse(ok, (answers.removeFirstOrNull() ?: emptyList()).toMutableList()).also { queries++ }
        /**
         * Every product query gets monthly_22, whichever products were asked for.
         */
        override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) =
            listener.onProductDetailsResponse(ok, mutableListOf(Host.product("monthly_22")))
        /**
         * Connecting does nothing, since isReady and CONNECTED already report a live client.
         */
        override fun startConnection(listener: BillingClientStateListener) {}
        override fun endConnection() {}
        override fun isFeatureSupported(feature: String) = unused()
        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams) = unused()
        override fun showAlternativeBillingOnlyInformationDialog(activity: Activity, listener: AlternativeBillingOnlyInformationDialogListener) = unused()
        override fun showExternalOfferInformationDialog(activity: Activity, listener: ExternalOfferInformationDialogListener) = unused()
        override fun showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener) = unused()
        override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) = unused()
        override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) = unused()
        override fun createAlternativeBillingOnlyReportingDetailsAsync(listener: AlternativeBillingOnlyReportingDetailsListener) = unused()
        override fun createExternalOfferReportingDetailsAsync(listener: ExternalOfferReportingDetailsListener) = unused()
        override fun getBillingConfigAsync(params: GetBillingConfigParams, listener: BillingConfigResponseListener) = unused()
        override fun isAlternativeBillingOnlyAvailableAsync(listener: AlternativeBillingOnlyAvailabilityListener) = unused()
        override fun isExternalOfferAvailableAsync(listener: ExternalOfferAvailabilityListener) = unused()
        override fun queryPurchaseHistoryAsync(type: String, listener: PurchaseHistoryResponseListener) = unused()
        override fun queryPurchasesAsync(type: String, listener: PurchasesResponseListener) = unused()
        override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) = unused()
        /**
         * Any call the tests do not expect throws, so an unexpected path fails the test.
         */
        private fun unused(): Nothing = throw UnsupportedOperationException()
    }

    private fun connectedTo(play: PlayStore) {
        // Fresh prefs for this app, then the fake client, so the manager's next query reaches
        // PlayStore.
        BillingManager.localPrefs = BillingPrefs(app)
        BillingManager.billingClient = play
    }

    @Test
    fun aDuePollQueriesGooglePlayAndTheNextOneAfterAnEmptyPollToo() {
        // No queued answers, so every current-purchase query returns empty.
        val play = PlayStore()
        connectedTo(play)
        fun pollAfter(hours: Long) {
            // Backdates the last fetch, for example 30 hours as 30 * 3,600,000 = 108,000,000 ms,
            // then initializes the manager again.
            BillingManager.localPrefs.saveLastFetchedPurchases(System.currentTimeMillis() - hours * 3_600_000, true)
            BillingManager.initBillingClient(app, false)
        }
        // Subscription and in-app history, then subscription and in-app current purchases.
        pollAfter(30)
        // One due poll makes four queries.
        assertEquals(4, play.queries)
        pollAfter(30)
        // The previous poll found nothing, yet a second 30-hour-old mark still triggers four more
        // queries.
        assertEquals(8, play.queries)
        pollAfter(1)
        // One hour back is not due, so the count stays at 8.
        assertEquals(8, play.queries)
    }

    @Test
    fun aPollThatStillHoldsTheSubscriptionCancelsNothing() {
        // Stored as subscription GPA.3.
        StatsUtils.processSubEvent(app, "GPA.3..0")
        Host.waitFor { subs().size == 1 }
        // The first current-purchase query answers with the same order that is stored.
        connectedTo(PlayStore(listOf(Host.purchase("GPA.3..0", "monthly_22"))))
        // The last fetch was never saved for these prefs, so this call is expected to poll.
        BillingManager.fetchPurchasesIfDue()
        Host.waitFor { storedNamed(InternalEventKey.PURCHASE_CURRENT).isNotEmpty() }
        Host.idle(500)
        // A still-held order fires no cancel event and keeps its row.
        assertTrue(firebase.none { it.first == "av_stats_subscription_cancelled" })
        assertEquals("GPA.3", subs().single().orderId)
    }

    @Test
    fun renewCountsComeFromTheLastSuffix() {
        // ..4 gives renew count 4 + 1 = 5; the id in a made SubEvent is 0.
        assertEquals(SubEvent(0, "ABC", 5), StatsUtils.makeSubEventFromOrderId("ABC..4"))
        // Only the last .. suffix is split off: A..1..2 keeps A..1 and counts 2 + 1 = 3.
        assertEquals(SubEvent(0, "A..1", 3), StatsUtils.makeSubEventFromOrderId("A..1..2"))
        // An order with no suffix keeps its id unchanged and counts 0.
        assertEquals(SubEvent(0, "GPA.1", 0), StatsUtils.makeSubEventFromOrderId("GPA.1"))
    }
}
