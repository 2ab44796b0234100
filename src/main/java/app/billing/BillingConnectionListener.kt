/*
 * Reacts to billing connection results. A successful setup starts the time-gated purchase fetch,
 * and a failed setup or a disconnect reconnects. Each reconnect uses a listener with
 * retryOnFailure false, so a chain started with true retries at most once.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

internal class BillingConnectionListener(private val retryOnFailure: Boolean) :
    BillingClientStateListener {

    override fun onBillingServiceDisconnected() {
        if (retryOnFailure) { // Retry the connection once
            BillingManager.billingClient?.startConnection(BillingConnectionListener(false))
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {

        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> BillingManager.fetchPurchasesIfDue()
            else -> if (retryOnFailure) {
                BillingManager.billingClient?.startConnection(BillingConnectionListener(false))
            }
        }
    }
}
