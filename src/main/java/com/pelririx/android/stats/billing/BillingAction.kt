/*
 * Tells whether a billed product is a subscription or a one-time purchase.
 */
package com.pelririx.android.stats.billing

sealed class BillingAction {
    object Subscription : BillingAction()
    object Purchase : BillingAction()
}
