/*
 * Reports one billing event. It first sends a stats request, then picks a Firebase key from the
 * billing action. If a key applies, it sends a Firebase event with the product, value and
 * currency.
 */
package app.stats

import android.os.Bundle
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.billing.BillingAction
import com.pelririx.android.stats.billing.BillingProvider
import com.pelririx.android.stats.firebase.FirebaseKey

internal class BillingStatsReporter(private val provider: BillingProvider) {

    suspend fun run() {
        val context = PelririxStats.appContext
        StatsUtils.sendStatsRequest(context)

        val firebaseKey = when (provider.action) {
            is BillingAction.Purchase -> FirebaseKey.InAppPurchase
            is BillingAction.Subscription -> {
                // Subscriptions count only when they are valid and not free; otherwise no key is
                // chosen and no Firebase event goes out.
                if (provider.isValid() && !provider.isFree()) FirebaseKey.InAppSubscription else null
            }
        }

        firebaseKey?.key?.let { eventName ->
            val parameters = Bundle()
            parameters.putString("product_id", provider.productId)
            parameters.putDouble("value", provider.value)
            parameters.putString("currency", provider.currency)
            // Value and currency are sent twice, under their plain names and again with the av_
            // prefix.
            parameters.putDouble("av_revenue", provider.value)
            parameters.putString("av_currency", provider.currency)
            parameters.putString("pelririx_source", "billing_stats_sdk")
            parameters.putString("pelririx_version", "1.2")
            
            PelririxStats.sendFirebaseEvent(eventName, parameters)
        }
    }
}
