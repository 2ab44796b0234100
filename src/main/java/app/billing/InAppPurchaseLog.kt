/*
 * Supplies a fixed debug message for an in-app purchase update.
 */
package app.billing

internal object InAppPurchaseLog : () -> String {
    override fun invoke(): String = "onPurchasesUpdated: in app purchase"
}
