/*
 * Names an early Firebase event from the pair; its bundle is omitted.
 */
package app.stats

import android.os.Bundle

class FirebaseEventEarlyLog(
    private val pair: Pair<String, Bundle?>
) : () -> String {
    override fun invoke() = "firebase event (early): ${pair.first}"
}
