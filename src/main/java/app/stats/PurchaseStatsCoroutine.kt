/*
 * Maps a billing result to a stats event key, stores an event carrying product, value, currency
 * and source parameters when a key applies, then runs BillingStatsReporter for the provider on the
 * main thread. The reporter runs even when no event is stored.
 */
package app.stats

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.billing.BillingAction
import com.pelririx.android.stats.billing.BillingProvider
import com.pelririx.android.stats.events.InternalEventKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun purchaseStatsCoroutine(provider: BillingProvider) {
    // Purchase: valid gives AD_PURCHASE, else AD_PURCHASE_ERROR. Subscription: valid gives
    // AD_SUBSCRIPTION, free gives null and no event, else AD_SUBSCRIPTION_ERROR; isValid is
    // checked before isFree.
    val key: InternalEventKey? = when (provider.action) {
        is BillingAction.Purchase -> {
            if (provider.isValid()) InternalEventKey.AD_PURCHASE
            else InternalEventKey.AD_PURCHASE_ERROR
        }
        is BillingAction.Subscription -> {
            if (provider.isValid()) InternalEventKey.AD_SUBSCRIPTION
            else if (provider.isFree()) null
            else InternalEventKey.AD_SUBSCRIPTION_ERROR
        }
    }

    // The insert finishes before the switch to the main thread, so the event is stored before the
    // reporter runs.
    key?.also {
        StatsUtils.insertEvent(
            context = PelririxStats.appContext,
            event = StatsUtils.makeEvent(
                key,
                hashMapOf(
                    "product_id" to provider.productId,
                    "value" to provider.value,
                    "currency" to provider.currency,
                    "pelririx_source" to "billing_stats_sdk",
                    "pelririx_version" to "1.2"
                )
            )
        )
    }

    withContext(Dispatchers.Main) { BillingStatsReporter(provider).run() }
}
