/*
 * Converts product details and a billing action into one billing stats event that carries the
 * product id, the price in micros and the currency code. One-time purchases take their price from
 * the one-time offer. Subscriptions take the cheapest phase of their first offer. Null product
 * details produce no event.
 */
package billing.dispatch

import com.android.billingclient.api.ProductDetails
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.billing.AndroidBillingClientProvider
import com.pelririx.android.stats.billing.BillingAction

internal class BillingEventDispatcher(
  private val productDetails: ProductDetails?,
  private val action: BillingAction
) {
  fun dispatch() {
    productDetails ?: return

    when (action) {
      is BillingAction.Purchase -> {
        val offerDetails = productDetails.oneTimePurchaseOfferDetails

        // With no one-time offer, the price falls back to 0.
        val price = offerDetails?.priceAmountMicros ?: 0L
        val priceCurrencyCode = offerDetails?.priceCurrencyCode ?: ""

        PelririxStats.dispatchBillingEvent(
          AndroidBillingClientProvider(
            productDetails.productId,
            price,
            priceCurrencyCode,
            action
          )
        )
      }

      is BillingAction.Subscription -> {
        // Only the first subscription offer is considered, and having no offers means no event is
        // sent.
        val offerDetails =
          productDetails.subscriptionOfferDetails?.firstOrNull() ?: return

        // Cheapest pricing phase; the first one wins on equal prices.
        val pricingPhase = offerDetails.pricingPhases.pricingPhaseList
          .fold<ProductDetails.PricingPhase, ProductDetails.PricingPhase?>(null) { a, b ->
            val bPrice = b.priceAmountMicros

            // For example, phases priced 0, 4990000 and 0 micros yield the first 0 phase, because
            // a later equal price never replaces it. An empty phase list returns without sending
            // an event.
            if (a == null || bPrice < (a.priceAmountMicros)) b else a
          } ?: return
        PelririxStats.dispatchBillingEvent(
          AndroidBillingClientProvider(
            productDetails.productId,
            pricingPhase.priceAmountMicros,
            pricingPhase.priceCurrencyCode,
            action
          )
        )
      }
    }
  }
}
