/*
 * Logs the advid taken from the scheduled config, then sends a Firebase event that carries only
 * its name constant and not the advid.
 */
package dispatch

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.events.FirebaseStatBroadcast
import com.pelririx.android.stats.logging.logd

object AdvidFromConfigHandler : (String) -> Unit {
    override fun invoke(advid: String) {
        logd { AdvidLog(advid)() }
        PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_AVDID_FROM_SCHEDULED_CONFIG)
    }
}
