/*
 * Fills an event payload with the purchase and details values, without the SDK version.
 */
package app.billing

import org.json.JSONObject

class PurchasePayloadWriter(
  private val purchase: JSONObject?,
  private val details: Any?
) : (EventParams.EventPayload) -> Unit {
  override fun invoke(payload: EventParams.EventPayload) {
    payload.apply {
      put("purchase", purchase)
      put("details", details)
    }
  }
}
