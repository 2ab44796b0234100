/*
 * Handles the product details returned for one purchase out of a list of current purchases. It
 * writes the params and the details into a new event payload and dispatches it under the given
 * key. If this purchase is the last in the list and is a subscription, the in-app purchases are
 * queried next. Otherwise the currentFetched flag on BillingManager is cleared. The pending flag
 * sent with the event is set only for the last in-app purchase, while history or current fetching
 * is still unfinished.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.InternalEventKey
import org.json.JSONArray
import org.json.JSONObject

internal class CurrentPurchaseCallback(
    private val purchases: List<Purchase>,
    private val purchase: Purchase,
    private val purchaseType: String,
    private val params: JSONObject,
    private val eventKey: InternalEventKey
) : (List<JSONObject>?, ProductDetails?) -> Unit {

    override fun invoke(
        details: List<JSONObject>?,
        productDetails: ProductDetails?,
    ) {
        // Size is checked before duplicates are removed, so two equal entries still give a
        // one-item JSON array. Null or empty details give null.
        val purchaseDetails = if (details != null && details.size > 1) JSONArray(details.distinct()) else details?.distinct()?.firstOrNull()
        val payloadWriter = PurchaseDetailsWriter(params, purchaseDetails)
        val payload = EventParams.EventPayload()
        payloadWriter(payload)


        // lastIndexOf matches by equality, so this holds when the last list element equals this
        // purchase.
        if (purchases.lastIndexOf(purchase) == (purchases.size - 1) && purchaseType == BillingClient.ProductType.SUBS) {
            BillingManager.queryCurrentPurchases(BillingClient.ProductType.INAPP)
        } else BillingManager.currentFetched = false

        val fetchingPending = purchaseType == BillingClient.ProductType.INAPP && (purchases.lastIndexOf(purchase) == (purchases.size - 1) && !(BillingManager.historyFetched && BillingManager.currentFetched))

        // With no context still referenced, no event is dispatched and no subscription event is
        // processed.
        val context = BillingManager.localPrefs.appContextRef.get()
        if (context != null) {
            PelririxStats.dispatchEvent(
                context,
                eventKey,
                mapOf("purchase-current" to payload),
                fetchingPending
            )
            if (purchaseType == BillingClient.ProductType.SUBS) StatsUtils.processSubEvent(context, purchase.orderId ?: "")
        }
    }

}
