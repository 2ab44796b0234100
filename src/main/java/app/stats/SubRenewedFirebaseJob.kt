/*
 * Sends the SubRenewed Firebase event, then the given key's event when key is not null.
 */
package app.stats

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.firebase.FirebaseKey

internal class SubRenewedFirebaseJob(private val key: FirebaseKey?) {
  suspend fun run() {
    PelririxStats.sendFirebaseEvent(FirebaseKey.SubRenewed.key)
    key?.let { PelririxStats.sendFirebaseEvent(it.key) }
  }
}
