package app.billing

import org.json.JSONObject
import records.PurchaseRecord

/** Fills a [PurchaseRecord] with the history record's JSON and its product details. */
internal class PurchaseRecordInit(private val json: JSONObject, private val details: Any?) : (PurchaseRecord) -> Unit {
    override fun invoke(record: PurchaseRecord) {
        record.put("purchase", json)
        record.put("details", details)
    }
}
