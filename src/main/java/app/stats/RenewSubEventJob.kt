/*
 * Records a subscription renewal by order ID. An unknown order is inserted, while a known one is
 * updated only when its renewCount differs. Firebase receives the count whenever storage changes.
 */
package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.SubEvent

internal class RenewSubEventJob(private val context: Context,
                                private val subEvent: SubEvent) {
  suspend fun run() {
    val data = StatsUtils.getSubEvent(context, subEvent.orderId)
    if (data != null) {
      // only update the stored event if the renewCount changed
      if (subEvent.renewCount != data.renewCount) {
        StatsUtils.updateSubEvent(context, subEvent.orderId, subEvent.renewCount)
        StatsUtils.sendSubEventToFirebase(subEvent.renewCount)
      }
    } else {
      StatsUtils.insertSubEvent(context, subEvent)
      StatsUtils.sendSubEventToFirebase(subEvent.renewCount)
    }
  }
}
