/*
 * Records an in-app purchase order at most once per order id through the IAP event DAO.
 */
package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.IapEvent

internal suspend fun insertIapEventIfAbsentCoroutine(context: Context, orderId: String) {
    // The lookup by order id comes before the insert, so a repeated order id adds no second row.
    val dao = StatsUtils.getDb(context).iapEventDao()
    // Store the order only once
    if (!dao.hasIapEvent(orderId)) {
        val event = IapEvent(orderId = orderId)
        dao.insertIapEvents(event)
    }
}
