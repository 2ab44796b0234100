/*
 * Supplies a fixed debug message for a subscription purchase update.
 */
package app.billing

internal object SubPurchaseLog : () -> String {
    override fun invoke(): String = "onPurchasesUpdated: sub purchased"
}
