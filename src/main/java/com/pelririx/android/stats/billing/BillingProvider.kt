/*
 * Common shape of a billed product: id, price, currency, action and two status checks.
 */
package com.pelririx.android.stats.billing

sealed class BillingProvider {
    abstract val productId: String
    abstract val value: Double
    abstract val currency: String
    abstract val action: BillingAction
    abstract fun isFree(): Boolean
    abstract fun isValid(): Boolean
}
