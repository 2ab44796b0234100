/*
 * Invoked on an event payload, writes the purchase JSON, which may be null, and its details into
 * it.
 */
package app.billing

import org.json.JSONObject

internal class PurchasePayloadBuilder(
    private val purchaseJson: JSONObject?,
    private val details: Any?
) :
    (EventParams.EventPayload) -> Unit {
    override fun invoke(payload: EventParams.EventPayload) {
        payload.put("purchase", purchaseJson)
        payload.put("details", details)
    }

}
