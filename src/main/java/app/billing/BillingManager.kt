/*
 * Connects the app to the Play billing library and turns purchases into stats events.
 * initBillingClient connects the client. Once it is connected, fetchPurchasesIfDue runs at most
 * once per poll interval and starts two SUBS queries, one for purchase history and one for current
 * purchases. Each query moves on to INAPP after its SUBS results. Every purchase found is matched
 * to its product details through fetchProductDetails, which hands the outcome to a callback
 * object. The historyFetched and currentFetched flags and the saved SUBS order ids are state
 * shared between these asynchronous passes.
 */
package app.billing

import android.annotation.SuppressLint
import android.content.Context
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import billing.BillingPrefs
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.logging.loge
import org.json.JSONObject

@SuppressLint("RestrictedApi")
object BillingManager : PurchasesUpdatedListener {

    /**
     * Set only by the first initBillingClient call. Reading it earlier, for example in
     * fetchPurchasesIfDue, throws because it is lateinit.
     */
    lateinit var localPrefs: BillingPrefs

    /**
     * Null until initBillingClient runs. Every use goes through a safe call, so queries made
     * before setup are skipped.
     */
    var billingClient: BillingClient? = null
    /**
     * Raised when a history query starts. It is lowered on an empty or null result or after each
     * history callback. fetchPurchasesIfDue skips only when this flag and currentFetched are both
     * raised.
     */
    var historyFetched: Boolean = false
    /**
     * In this file it is lowered only when a current purchase query returns nothing.
     */
    var currentFetched: Boolean = false

    /** Current subscription order ids of the SUBS pass, handed to the INAPP pass that follows it. */
    private var currentSubsOrderIds: List<String> = emptyList()

    /**
     * Removing the suffix leaves the plain number, here 1.2.0.170.
     */
    val VERSION: String = "1.2.0.170-SNAPSHOT".replace("-SNAPSHOT", "")

    /**
     * Query parameters are built once and reused by every query of the matching product type. The
     * query methods pick one by product type.
     */
    val inAppHistoryParams: QueryPurchaseHistoryParams = QueryPurchaseHistoryParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
    val subsHistoryParams: QueryPurchaseHistoryParams = QueryPurchaseHistoryParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()

    private val inAppPurchasesParams: QueryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
    private val subsPurchasesParams: QueryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()

    /* Sets up the billing client. onBillingSetupFinished --> queryPurchaseHistoryAsync && queryPurchasesAsync */
    fun initBillingClient(context: Context, billingListener: Boolean) {
        // Only the first call builds and connects a client. Later calls inspect the existing
        // client instead of replacing it.
        if (billingClient == null) {

            // localPrefs is set here, before any connection, so the setup callback can read it in
            // fetchPurchasesIfDue.
            localPrefs = BillingPrefs(context)

            val client = BillingClient.newBuilder(context)
                    .enablePendingPurchases()

            // onPurchasesUpdated is registered as the purchase listener only when billingListener
            // is true.
            if (billingListener) {
                client.setListener(this)
            }

            billingClient = client.build()
            // The first connection may retry once, and its listener fetches purchases when setup
            // succeeds.
            billingClient?.startConnection(BillingConnectionListener(true))

        } else if (billingClient?.isReady == false) {

            // The client exists but is not ready. Only a CLOSED client is reconnected, with no
            // retry. A DISCONNECTED or CONNECTING client is just logged.
            when (billingClient?.connectionState) {

                BillingClient.ConnectionState.DISCONNECTED -> logd(DisconnectedLog)

                BillingClient.ConnectionState.CONNECTING -> logd(BillingConnectingLog)

                BillingClient.ConnectionState.CLOSED -> billingClient?.startConnection(
                        BillingConnectionListener(false))

                // A client reported CONNECTED but not ready still gets a fetch attempt.
                BillingClient.ConnectionState.CONNECTED -> fetchPurchasesIfDue()

                else -> logd(UnknownStateLog)
            }
        } else if (billingClient?.isReady == true) {
            fetchPurchasesIfDue()
        }

    }

    /**
     * Starts an asynchronous history query for SUBS or INAPP, and any other type returns without
     * querying. The result goes to onPurchaseHistoryResult together with the type and the event
     * name.
     */
    fun queryPurchaseHistory(productType: String) {
        historyFetched = true
        val eventName = InternalEventKey.PURCHASE_HISTORY

        val queryHistoryParams = when (productType) {
            BillingClient.ProductType.SUBS -> subsHistoryParams
            BillingClient.ProductType.INAPP -> inAppHistoryParams
            else -> return
        }

        billingClient?.queryPurchaseHistoryAsync(queryHistoryParams) { billingResult, purchases ->
            onPurchaseHistoryResult(productType, eventName, billingResult, purchases)
        }

    }
    /**
     * Handles one history result. An empty SUBS result moves straight on to INAPP. Otherwise each
     * record's product details are fetched, and PurchaseHistoryCallback handles the outcome. A
     * failing response code ends the pass with no follow-up.
     */
    private fun onPurchaseHistoryResult(
        productType: String,
        eventName: InternalEventKey,
        billingResult: BillingResult,
        purchases: List<PurchaseHistoryRecord>?
    ) {

        logd(PurchaseHistoryResultLog(billingResult))
        logd(PurchaseHistoryLog(purchases))
        // No record means no PurchaseHistoryCallback, so the query ends here.
        if (purchases.isNullOrEmpty()) historyFetched = false

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

            // A null list neither moves on to INAPP nor loops, because isEmpty() on null yields
            // null rather than true.
            if (purchases?.isEmpty() == true && productType == BillingClient.ProductType.SUBS) {
                queryPurchaseHistory(BillingClient.ProductType.INAPP)

            } else if (purchases != null) for (item in purchases) {

                // The record's raw JSON supplies the productId for the details lookup. getString
                // throws JSONException when that key is missing.
                val jsonItem = JSONObject(item.originalJson)
                val productId = jsonItem.getString("productId")

                // Each record gets its own callback holding the full list, so the callback can
                // tell whether its record is the last one.
                fetchProductDetails(productId, productType, PurchaseHistoryCallback(purchases, item, productType, jsonItem, eventName))
            }

        }
    }
    /**
     * The library calls this with new purchases when this object was registered as listener in
     * initBillingClient. Each purchase is handled on its own: bad JSON or a missing productId is
     * logged, and the loop moves on.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        val eventName = InternalEventKey.PURCHASE_UPDATE
        logd(OnPurchasesUpdatedLog)

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {

            for (purchase in purchases) {
                try {
                    val jsonItem = JSONObject(purchase.originalJson)
                    val productId = jsonItem.getString("productId")

                    // Details are looked up as SUBS for every updated purchase, and
                    // UpdatePurchaseHandler receives the result.
                    fetchProductDetails(productId, BillingClient.ProductType.SUBS, UpdatePurchaseHandler(productId, jsonItem, eventName, purchase))

                } catch (e: Exception) {
                    loge(e, PurchaseUpdateErrorLog(e))
                }
            }
        }
    }

    /**
     * Gates purchase fetching by a poll interval counted in whole hours. Example: with the default
     * interval of 8, a last fetch 9.5 hours ago gives 9 and fetches, while one 7.9 hours ago gives
     * 7 and skips. A missing timestamp yields roughly the hours since the epoch, far above 8, so a
     * first run fetches.
     */
    fun fetchPurchasesIfDue() {
        val timeNow = System.currentTimeMillis()
        // Whole hours since the last fetch. A missing key reads as -1.
        val timeSincePoll = (timeNow - localPrefs.preferences.getLong("last_fetched_purchases", -1)) / 3600000

        // The interval is read from the encrypted quick_stats preferences, which are opened again
        // on every call. It is 8 hours when the key is absent or the context reference has been
        // cleared.
        val pollInterval = localPrefs.appContextRef.get()?.let { context ->
            val masterKey = MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build()
            EncryptedSharedPreferences.create(
                    context,
                    "quick_stats",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            ).getInt("billig_poll_interval", 8).toLong()
        } ?: 8L

        if (timeSincePoll >= pollInterval) {
            // The timestamp is saved before the queries start. A second call inside the interval
            // therefore skips, even while these queries are still running.
            localPrefs.saveLastFetchedPurchases(System.currentTimeMillis(), false)

            // Skips only when both passes are marked running. If just one is running, both SUBS
            // queries start again.
            if (historyFetched && currentFetched) logd(FetchInProgressLog) else {
                queryPurchaseHistory(BillingClient.ProductType.SUBS)
                queryCurrentPurchases(BillingClient.ProductType.SUBS)
            }

        } else logd(PollSkipLog)
    }

    /**
     * Looks up one product's details. It calls onComplete with the product JSON objects matching
     * productId and with the matching ProductDetails. Blank arguments or a failing response give
     * onComplete(null, null). If billingClient is null, no query runs and onComplete is not
     * called.
     */
    fun fetchProductDetails(productId: String, productType: String, onComplete: (listOfProductJson: List<JSONObject>?, productDetails: ProductDetails?) -> Unit) {

        if (productId.isNotBlank() && productType.isNotBlank()) {

            val listOfProductsJson = ArrayList<JSONObject>()
            var validProductDetails: ProductDetails? = null

            billingClient?.apply {

                val queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(
                                        arrayListOf(
                                                QueryProductDetailsParams.Product.newBuilder()
                                                        .setProductId(productId)
                                                        .setProductType(productType)
                                                        .build()))
                                .build()

                // onComplete runs inside this library callback, after every returned entry has
                // been checked.
                queryProductDetailsAsync(queryProductDetailsParams) { billingResult, listOfProductDetails ->

                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        for (productDetails in listOfProductDetails) {

                            logd(ProductDetailsListLog(listOfProductDetails))
                            // When several entries match, the last one is kept.
                            if (productDetails.productId == productId) validProductDetails = productDetails

                            // Example: text containing a', parsedJson={"productId":"p"},
                            // productId='p' yields {"productId":"p"} once non-breaking spaces are
                            // removed.
                            try {
                                // Pull the raw product JSON out of ProductDetails.toString()
                                val product = productDetails.toString()
                                        .substringAfter("', parsedJson=")
                                        .substringBefore(", productId='").replace("\u00a0", "")

                                val productJson = JSONObject(product)

                                // Parsed JSON is kept only if its own productId also matches. A
                                // parse failure or a missing key is logged and skips just that
                                // entry.
                                if (productJson.getString("productId") == productId) listOfProductsJson.add(productJson)

                            } catch (e: Exception) {
                                loge(e, ProductDetailsErrorLog(e))
                            }
                        }

                        // distinct() drops repeated entries before the list is handed on. An OK
                        // response with no entries gives an empty list and null details.
                        onComplete(listOfProductsJson.distinct(), validProductDetails)

                    } else onComplete(null, null)
                }
            }
        } else {
            logd(FetchProductsBlankLog)
            onComplete(null, null)
        }
    }
    /**
     * Starts an asynchronous query for currently owned SUBS or INAPP purchases, and other types
     * return without querying. The result goes to onCurrentPurchasesResult.
     */
    fun queryCurrentPurchases(productType: String) {
        currentFetched = true
        val eventName = InternalEventKey.PURCHASE_CURRENT

        val currentPurchaseParams = when (productType) {
            BillingClient.ProductType.SUBS -> subsPurchasesParams
            BillingClient.ProductType.INAPP -> inAppPurchasesParams
            else -> return
        }
        billingClient?.queryPurchasesAsync(currentPurchaseParams) { billingResult, purchaseActive ->
            onCurrentPurchasesResult(productType, eventName, billingResult, purchaseActive)

        }
    }
    /**
     * Handles one current purchase result. On an OK response it records order ids. It then either
     * moves an empty SUBS result on to INAPP or fetches details for each purchase, which
     * CurrentPurchaseCallback handles. A failing response code ends the pass.
     */
    private fun onCurrentPurchasesResult(
        productType: String,
        eventName: InternalEventKey,
        billingResult: BillingResult,
        purchaseActive: MutableList<Purchase>
    ) {
        logd(PurchasesQueryLog(billingResult))
        logd(ActivePurchasesLog(purchaseActive))
        // No purchase means no CurrentPurchaseCallback, so the query ends here.
        if (purchaseActive.isEmpty()) currentFetched = false

        // Everything below needs an OK response. The order-id step also needs a live context, but
        // the move to INAPP and the details lookups do not.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

            // The SUBS pass keeps its order ids. Cancelled purchases are processed on the INAPP
            // pass, which follows it, with both lists.
            localPrefs.appContextRef.get()?.let {
                // The product type is fixed for the whole fold, so only one list is filled. INAPP
                // order ids are kept as they are, with a null id becoming an empty string. SUBS
                // ids are passed through StatsUtils.makeSubEventFromOrderId.
                val (inAppOrderIds, subsOrderIds) =
                    purchaseActive.fold(Pair(ArrayList<String>(), ArrayList<String>())) { acc, current ->

                        if (productType == BillingClient.ProductType.INAPP) {
                            acc.apply { first.add(current.orderId ?: "") }
                        } else if (productType == BillingClient.ProductType.SUBS) {
                            acc.apply { second.add(StatsUtils.makeSubEventFromOrderId(current.orderId ?: "").orderId) }
                        } else acc

                    }
                // An empty SUBS result still replaces the saved ids with an empty list, so the
                // INAPP pass then sees no current subscriptions. The INAPP pass also receives an
                // empty list if no SUBS pass has stored ids yet.
                if (productType == BillingClient.ProductType.SUBS) currentSubsOrderIds = subsOrderIds
                else StatsUtils.processCanceledPurchases(it, inAppOrderIds, currentSubsOrderIds)
            }
            // An empty INAPP result falls through to the loop and does nothing more.
            if (purchaseActive.isEmpty() && productType == BillingClient.ProductType.SUBS) {
                queryCurrentPurchases(BillingClient.ProductType.INAPP)

            } else for (purchase in purchaseActive) {
                // As in the history pass, the JSON's productId drives the lookup, and each
                // purchase gets its own callback carrying the full list.
                val jsonItem = JSONObject(purchase.originalJson)
                val productId = jsonItem.getString("productId")

                fetchProductDetails(productId, productType, CurrentPurchaseCallback(purchaseActive, purchase, productType, jsonItem, eventName))
            }

        }
    }
}
