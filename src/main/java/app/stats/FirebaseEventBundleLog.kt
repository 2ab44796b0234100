/*
 * Builds log text naming a Firebase event and its bundle's string form.
 */
package app.stats

import android.os.Bundle

class FirebaseEventBundleLog(
    private val eventName: String,
    private val bundle: Bundle
) : () -> String {
    override fun invoke() = "firebase event: $eventName with bundle: $bundle"
}
