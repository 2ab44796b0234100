/*
 * Formats a log line carrying the response code of a purchases query result.
 */
package app.billing

import com.android.billingclient.api.BillingResult

class PurchasesQueryLog(
  private val billingResult: BillingResult
) : () -> String {
  override fun invoke(): String =
    "queryPurchasesAsync, billingResult.responseCode = ${billingResult.responseCode}"
}
