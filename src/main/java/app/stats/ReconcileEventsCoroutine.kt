/*
 * Returns the order ids of stored IAP and subscription events that are absent from the known
 * lists, with the IAP set first. A null event maps to a null id, and duplicates collapse, so
 * stored a, b, b with known a gives {b}.
 */
package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils

internal suspend fun reconcileEvents(
    context: Context,
    knownIapOrderIds: List<String?>,
    knownSubOrderIds: List<String?>
): Pair<Set<String?>, Set<String?>> {
    val missingIapOrderIds = StatsUtils.getAllIapEvents(context).map { event ->
        event?.orderId
    }.subtract(knownIapOrderIds.toSet())

    val missingSubOrderIds = StatsUtils.getAllSubEvents(context).map { event ->
        event?.orderId
    }.subtract(knownSubOrderIds.toSet())

    return Pair(missingIapOrderIds, missingSubOrderIds)
}
