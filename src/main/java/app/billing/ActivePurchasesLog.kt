/*
 * Builds the debug message listing the active purchases a purchase query returned.
 */
package app.billing

import com.android.billingclient.api.Purchase

internal class ActivePurchasesLog(private val activePurchases: MutableList<Purchase>) : () -> String {
    override fun invoke(): String = "queryPurchasesAsync, purchaseActive list = $activePurchases"
}
