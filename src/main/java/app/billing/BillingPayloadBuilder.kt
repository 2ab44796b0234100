/*
 * Invoked as a function on an event payload, writes the billing SDK version, the purchase JSON and
 * the details into it.
 */
package app.billing

import org.json.JSONObject

internal class BillingPayloadBuilder(private val purchaseJson: JSONObject, private val details: Any?) :
    (EventParams.EventPayload) -> Unit {
    override fun invoke(payload: EventParams.EventPayload) {
        payload.put("billing-sdk", BillingManager.VERSION)
        payload.put("purchase", purchaseJson)
        payload.put("details", details)
    }
}
