/*
 * Builds the debug message carrying a purchase history query's response code.
 */
package app.billing

import com.android.billingclient.api.BillingResult

internal class PurchaseHistoryResultLog(val result: BillingResult) : () -> String {
    override fun invoke(): String = "queryPurchaseHistoryAsync, billingResult.responseCode = ${result.responseCode}"
}
