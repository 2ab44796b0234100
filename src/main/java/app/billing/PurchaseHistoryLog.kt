/*
 * Formats a log line that embeds the purchase history records list, printing null when it is
 * absent.
 */
package app.billing

import com.android.billingclient.api.PurchaseHistoryRecord

class PurchaseHistoryLog(
  private val purchaseHistoryRecords: List<PurchaseHistoryRecord>?
) : () -> String {
  override fun invoke(): String =
    "queryPurchaseHistoryAsync, purchaseHistoryRecord list = $purchaseHistoryRecords"
}
