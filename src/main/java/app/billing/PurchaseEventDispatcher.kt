/*
 * Turns a purchase update into analytics calls. It reduces the product list to a single details
 * value and builds an event payload from it. When an app context is available, it then logs,
 * dispatches the stats event, forwards the product details to the billing event dispatcher and
 * records an IAP event keyed by order id. Nothing is sent when the list is null or no context can
 * be obtained.
 */
package app.billing

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.billing.BillingAction
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.logging.logd
import billing.dispatch.BillingEventDispatcher
import org.json.JSONArray
import org.json.JSONObject

class PurchaseEventDispatcher(
  private val payload: JSONObject?,
  private val key: InternalEventKey,
  private val purchase: Purchase
) : (List<Any>?, ProductDetails?) -> Unit {
  override fun invoke(skuDetails: List<Any>?, productDetails: ProductDetails?) {
    // A null list skips everything, including the billing dispatch and the IAP insert.
    skuDetails?.let {
      // Duplicates are dropped, but the size check uses the original list, so [a, a] becomes a
      // one-element JSONArray. An empty list gives null details.
      val details = it.distinct().let { list ->
        if (it.size > 1) JSONArray(list) else list.firstOrNull()
      }

      val evPayload = EventParams.EventPayload()
      PurchasePayloadBuilder(payload, details).invoke(evPayload)

      val ctx = BillingManager.localPrefs.appContextRef.get()
      // When the reference yields null, the payload is built but none of the calls below run.
      ctx?.let { nonNullCtx ->
        logd { InAppPurchaseLog() }
        PelririxStats.dispatchEvent(
          nonNullCtx,
          key,
          mapOf(
            "billing-sdk" to BillingManager.VERSION,
            "purchase-update" to evPayload
          )
        )
        BillingEventDispatcher(productDetails, BillingAction.Purchase).dispatch()
        StatsUtils.insertIapEventFromOrderId(nonNullCtx, purchase.orderId ?: "")
      }
    }
  }
}
