/*
 * Builds the debug message showing every product details entry a query returned.
 */
package app.billing

import com.android.billingclient.api.ProductDetails

internal class ProductDetailsListLog(val listOfProductDetails: MutableList<ProductDetails>) :
    () -> String {
    override fun invoke(): String = "fetchProductsItems: listOfProductDetails $listOfProductDetails"

}
