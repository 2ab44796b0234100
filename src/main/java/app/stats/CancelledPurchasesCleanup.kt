/*
 * Removes stored events for cancelled orders. StatsUtils picks the cancelled order IDs from the
 * given purchases and subscriptions, and each ID's event is deleted and reported to Firebase.
 */
package app.stats

import android.content.Context
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.firebase.FirebaseKey

internal class CancelledPurchasesCleanup(
    private val context: Context,
    private val purchases: List<String>,
    private val subscriptions: List<String>
) {
    suspend fun run() {
        val (purchaseIds, subIds) = StatsUtils.extractCanceledPurchasesOrderIdSets(
            context, purchases, subscriptions
        )
        // Null order IDs are skipped, and each remaining ID sends its own cancel event.
        purchaseIds.forEach { orderId ->
            if (orderId != null) {
                StatsUtils.deleteIapEvent(context, orderId)
                PelririxStats.sendFirebaseEvent(FirebaseKey.IapCancelled.key)
            }
        }
        subIds.forEach { orderId ->
            if (orderId != null) {
                StatsUtils.deleteSubEvent(context, orderId)
                PelririxStats.sendFirebaseEvent(FirebaseKey.SubCancelled.key)
            }
        }
    }
}
