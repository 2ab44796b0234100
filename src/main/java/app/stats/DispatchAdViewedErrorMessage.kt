/*
 * Turns an AdUnitException into a log message, using its own message or else a fixed fallback.
 */
package app.stats

import com.pelririx.android.stats.exceptions.AdUnitException

class DispatchAdViewedErrorMessage(val exception: AdUnitException) : () -> String {
    override fun invoke() =
        exception.message ?: "dispatchAdViewedEvent: AdUnitException"
}
