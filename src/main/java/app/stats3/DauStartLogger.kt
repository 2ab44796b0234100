package app.stats3

import com.pelririx.android.stats.logging.logd

/**
 * Logs that no context was available to send the DAU
 */
object DauStartLogger : () -> Unit {
    const val initMarker = 0
    override fun invoke() {
        // Passes the fixed no-context DAU message to logd when invoked.
        logd { NoContextDauLog() }
    }
}
