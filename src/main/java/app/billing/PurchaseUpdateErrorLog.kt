/*
 * Turns a purchase update failure into a log message, with a fixed fallback.
 */
package app.billing

internal class PurchaseUpdateErrorLog(private val exception: Exception) : () -> String {
    override fun invoke(): String = exception.message ?: "onPurchasesUpdated: exception"
}
