/*
 * Supplies a fixed log message for a blank product id or type.
 */
package app.billing

object FetchProductsBlankLog : () -> String {
  override fun invoke(): String = "fetchProductsItems product id or type is blank"
}
