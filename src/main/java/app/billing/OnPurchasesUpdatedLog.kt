/*
 * Supplies the fixed log message text used for purchase updates.
 */
package app.billing

object OnPurchasesUpdatedLog : () -> String {
  override fun invoke(): String = "onPurchasesUpdated"
}
