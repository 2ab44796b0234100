/*
 * Reacts to install referrer connection results. On OK it reads the referrer, saves it in the
 * stats preferences, logs it and passes it to the callback. A disconnect, a dead service object,
 * an unsupported feature or an unavailable service each send an analytics event and pass null
 * instead.
 */
package app.referrer

import android.content.Context
import android.os.DeadObjectException
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.FirebaseStatBroadcast
import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.logging.loge

internal class InstallReferrerListener(
        private val client: InstallReferrerClient,
        private val context: Context,
        private val callback: (String?) -> Unit
) : InstallReferrerStateListener {

    override fun onInstallReferrerServiceDisconnected() {
        PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_REFERRAL_DISCONNECTED)
        callback(null)
    }

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        // Any other response code matches no branch, so no event is sent and the callback is not
        // called here.
        when (responseCode) {
            InstallReferrerClient.InstallReferrerResponse.OK -> {
                try {
                    // Reading the details calls the remote referrer service, which throws
                    // DeadObjectException if its process has died. The preference write comes
                    // before the callback so the value is kept first.
                    val referrer = client.installReferrer.installReferrer
                    StatsUtils.prefs(context).setInstallReferrer(referrer)
                    logd(ReferrerLog(referrer))
                    callback(referrer)
                } catch (e: DeadObjectException) {
                    loge(e, DeadObjectLog(e))
                    PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_REFERRAL_DEAD_OBJECT_CAUGHT)
                    callback(null)
                }
            }
            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                logd(FeatureNotSupportedLog)
                PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_REFERRAL_FEATURE_NOT_SUPPORTED)
                callback(null)
            }
            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                logd(ServiceUnavailableLog)
                PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_REFERRAL_SERVICE_UNAVAILABLE)
                callback(null)
            }
        }
    }

}
