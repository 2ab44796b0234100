/*
 * Handles the product details for an updated purchase. Null details do nothing. An empty list
 * starts a new in-app product details fetch, with a PurchaseEventDispatcher as the callback.
 * Otherwise the deduplicated details and the params go into a payload. That payload is dispatched
 * along with the SDK version, followed by a subscription billing action for the product details.
 * Last comes an insert on the IO dispatcher, made only when the order id yields a sub event with a
 * non-blank order id.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import billing.dispatch.BillingEventDispatcher
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.billing.BillingAction
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.logging.logd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

internal class UpdatePurchaseHandler(
    private val productId: String,
    private val params: JSONObject,
    private val eventKey: InternalEventKey,
    private val purchase: Purchase
) : (List<JSONObject>?, ProductDetails?) -> Unit {

    override fun invoke(
        details: List<JSONObject>?,
        productDetails: ProductDetails?
    ) {
        details?.let {
            if (details.isEmpty()) BillingManager.fetchProductDetails(
                productId,
                BillingClient.ProductType.INAPP,
                PurchaseEventDispatcher(params, eventKey, purchase)
            )
            else {
                // Size is checked before duplicates are removed, so two equal entries give a
                // one-item array, and a single entry gives that JSONObject itself.
                val purchaseDetails = if (details.size > 1) JSONArray(details.distinct()) else details.distinct()
                    .first()
                val payloadWriter = PurchasePayloadWriter(params, purchaseDetails)
                val payload = EventParams.EventPayload()
                payloadWriter(payload)
                val context = BillingManager.localPrefs.appContextRef.get()
                if (context != null) {
                    logd { "Sub purchase update" }
                    // Log the sub purchase update
                    PelririxStats.dispatchEvent(
                        context,
                        eventKey,
                        mapOf(
                            "billing-sdk" to BillingManager.VERSION,
                            "update-purchase" to payload
                        )
                    )
                    BillingEventDispatcher(productDetails, BillingAction.Subscription).dispatch()
                    val sub = StatsUtils.makeSubEventFromOrderId(purchase.orderId ?: "")
                    if (sub.orderId.isNotBlank()) {
                        // A new parentless scope is created on each call, so the insert runs after
                        // invoke returns and is not tied to this handler.
                        CoroutineScope(Dispatchers.IO).launch {
                            SubEventInserter(context,sub).insert()
                        }
                    }
                }
            }
        }
    }

}
