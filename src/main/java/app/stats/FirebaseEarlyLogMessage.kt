/*
 * Formats log text from the event name in pair and the separately given bundle.
 */
package app.stats

import android.os.Bundle

internal class FirebaseEarlyLogMessage(private val pair: Pair<String, Bundle?>, private val bundle: Bundle)
  : () -> String {
  override fun invoke(): String {
    return "firebase event (early): ${pair.first} with bundle: $bundle"
  }
}
