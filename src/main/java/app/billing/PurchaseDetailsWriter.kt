/*
 * Fills an event payload with the SDK version and the purchase and details values given at
 * construction.
 */
package app.billing

import org.json.JSONObject

class PurchaseDetailsWriter(
  private val purchase: JSONObject?,
  private val details: Any?
) : (EventParams.EventPayload) -> Unit {
  override fun invoke(payload: EventParams.EventPayload) {
    payload.apply {
      put("billing-sdk", BillingManager.VERSION)
      put("purchase", purchase)
      put("details", details)
    }
  }
}
