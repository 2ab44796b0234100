/*
 * Turns a product details failure into a log message, with a fixed fallback.
 */
package app.billing

internal class ProductDetailsErrorLog(private val exception: Exception) : () -> String {
    override fun invoke(): String = exception.message ?: "fetchProductDetails: exception"
}
