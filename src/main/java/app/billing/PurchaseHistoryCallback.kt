/*
 * Handles the product details found for one purchase history record. It builds a PurchaseRecord
 * from the record's JSON and the product JSON and dispatches it as a stats event. After the last
 * SUBS record, it starts the INAPP history query.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchaseHistoryRecord
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.events.InternalEventKey
import org.json.JSONArray
import org.json.JSONObject
import records.PurchaseRecord

internal class PurchaseHistoryCallback (
    private val purchases: List<PurchaseHistoryRecord>,
    private val historyRecord: PurchaseHistoryRecord,
    private val productType: String,
    private val json: JSONObject,
    private val eventName: InternalEventKey
) : Function2<List<JSONObject>?, ProductDetails?, Unit> {

    override fun invoke(listOfProductJson: List<JSONObject>?, @Suppress("UNUSED_PARAMETER") productDetails: ProductDetails?) {

        // More than one object becomes a JSONArray, and exactly one stays an object. An empty list
        // and null give null.
        val listOfProductDetails = listOfProductJson
            ?.let { if (it.size > 1) JSONArray(it.distinct()) else it.distinct().firstOrNull() }

        // PurchaseRecordInit fills the new record from the history JSON and from the product value
        // chosen above.
        val purchaseRecord = PurchaseRecord()
        PurchaseRecordInit(json, listOfProductDetails).invoke(purchaseRecord)

        // True when this record's last occurrence is the final element. With three records, only
        // the third counts as latest.
        val isLatestPurchase = purchases.lastIndexOf(historyRecord) == purchases.size - 1
        // The last dispatch argument is true only for the final INAPP record.
        val shouldSendEvent = (productType == BillingClient.ProductType.INAPP && isLatestPurchase)

        // Nothing is dispatched if the context reference has been cleared.
        BillingManager.localPrefs.appContextRef.get()?.let {
            PelririxStats.dispatchEvent(it, eventName, mapOf("record" to purchaseRecord), shouldSendEvent)
        }
        // Lowered after every record, not just the last.
        BillingManager.historyFetched = false
        // Only the final SUBS record moves the history pass on to INAPP.
        if (productType == BillingClient.ProductType.SUBS && isLatestPurchase) {
            BillingManager.queryPurchaseHistory(BillingClient.ProductType.INAPP)
        }
    }
}
