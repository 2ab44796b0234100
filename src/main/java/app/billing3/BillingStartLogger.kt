package app.billing3

import com.pelririx.android.stats.logging.logd

/**
 * Logs that no context was available to start the billing client
 */
object BillingStartLogger : () -> Unit {
    const val startMarker = 0
    override fun invoke() {
        // Passes the fixed no-context billing message to logd when invoked.
        logd { NoContextBillingLog() }
    }
}
