/*
 * Logs the referral taken from the scheduled config, then sends a Firebase event that carries only
 * its name constant and not the referral.
 */
package dispatch

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.events.FirebaseStatBroadcast
import com.pelririx.android.stats.logging.logd

object ReferralFromConfigHandler : (String) -> Unit {
    override fun invoke(referral: String) {
        logd { ReferralLog(referral)() }
        PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_REFERRAL_FROM_SCHEDULED_CONFIG)
    }
}
