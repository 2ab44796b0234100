/*
 * Log-message provider that renders the held event through its string form when invoked.
 */
package app.stats

import com.pelririx.android.stats.events.Event

class InsertEventLogMessage(val event: Event) : () -> String {
    override fun invoke() =
        "insertEvent: $event"
}
