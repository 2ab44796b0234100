/*
 * Lists a fixed set of string keys as a sealed hierarchy. Each case is either a singleton object
 * or a small data class, and each passes its key to the base constructor. A nested sealed branch
 * adds a day number to three of the keys, and a helper builds one instance of each of those three.
 * Because the hierarchy is sealed, a when over FirebaseKey can be exhaustive, so adding a case
 * forces every such when to handle it.
 */
package com.pelririx.android.stats.firebase

sealed class FirebaseKey(open val key: String) {

    internal object InAppPurchase: FirebaseKey(key = "av_in_app_purchase")
    internal object InAppSubscription: FirebaseKey(key = "av_in_app_subscription")
    internal object AdImpression: FirebaseKey(key = "av_ad_impression")
    internal object AdImpression2: FirebaseKey(key = "av_ad_impression_2")
    internal object AdImpression3: FirebaseKey(key = "av_ad_impression_3")
    internal object AdImpression4: FirebaseKey(key = "av_ad_impression_4")
    internal object AdImpression5: FirebaseKey(key = "av_ad_impression_5")

    internal object IapCancelled: FirebaseKey(key = "av_stats_iap_purchase_cancelled")
    internal object SubRenewed5: FirebaseKey(key = "av_stats_subscription_renewed_5")
    internal object SubRenewed10: FirebaseKey(key = "av_stats_subscription_renewed_10")
    internal object SubRenewed20: FirebaseKey(key = "av_stats_subscription_renewed_20")
    internal object SubRenewed: FirebaseKey(key = "av_stats_subscription_renewed")
    internal object SubCancelled: FirebaseKey(key = "av_stats_subscription_cancelled")

    internal object AdViewed50: FirebaseKey(key = "av_stats_ad_viewed_50")
    internal object AdViewed200: FirebaseKey(key = "av_stats_ad_viewed_200")
    internal object AdViewed21: FirebaseKey(key = "av_stats_ad_viewed_21")
    internal object AdViewed: FirebaseKey(key = "av_stats_ad_viewed")

    internal object AdClicked50: FirebaseKey(key = "av_stats_ad_clicked_50")
    internal object AdClicked25: FirebaseKey(key = "av_stats_ad_clicked_25")
    internal object AdClicked10: FirebaseKey(key = "av_stats_ad_clicked_10")
    internal object AdClicked5: FirebaseKey(key = "av_stats_ad_clicked_5")
    internal object AdClicked: FirebaseKey(key = "av_stats_ad_clicked")

    /**
     * Only the three data classes below extend this branch. Each fixes triggeredOnDay in its
     * supertype call, so a caller can change the key but not the day.
     */
    internal sealed class AvStatsRetention(
        override val key: String,
        val triggeredOnDay: Int
    ): FirebaseKey(key = key)
    /**
     * The default key can be replaced at construction. Generated equals, hashCode and copy use
     * only key, so two AvStatsRetention7 instances with the same key are equal, and triggeredOnDay
     * plays no part.
     */
    internal data class AvStatsRetention7(
        override val key: String = "av_stats_retention_7"
    ) : AvStatsRetention(key = key, triggeredOnDay = 7)
    internal data class AvStatsRetention14(
        override val key: String = "av_stats_retention_14"
    ) : AvStatsRetention(key = key, triggeredOnDay = 14)
    internal data class AvStatsRetention30(
        override val key: String = "av_stats_retention_30"
    ) : AvStatsRetention(key = key, triggeredOnDay = 30)

    /**
     * This is a member rather than a companion function, so calling it needs some FirebaseKey
     * instance. Each call returns new instances with default keys, ordered by day: 7, 14, 30.
     */
    internal fun getAllAvStatsRetentionEvents(): List<AvStatsRetention> {
        return listOf(
            AvStatsRetention7(),
            AvStatsRetention14(),
            AvStatsRetention30()
        )
    }

    internal object CustomRevenueOccurred50: FirebaseKey(key = "av_stats_custom_revenue_occurred_50")
    internal object CustomRevenueOccurred20: FirebaseKey(key = "av_stats_custom_revenue_occurred_20")
    internal object CustomRevenueOccurred10: FirebaseKey(key = "av_stats_custom_revenue_occurred_10")
    internal object CustomRevenueOccurred5: FirebaseKey(key = "av_stats_custom_revenue_occurred_5")
    internal object CustomRevenueOccurred: FirebaseKey(key = "av_stats_custom_revenue_occurred")
}
