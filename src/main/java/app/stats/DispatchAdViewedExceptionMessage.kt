/*
 * Turns an AdUnitException into a log message, returning its message when non-null, else a fixed
 * text.
 */
package app.stats

import com.pelririx.android.stats.exceptions.AdUnitException

class DispatchAdViewedExceptionMessage(val exception: AdUnitException) : () -> String {
    override fun invoke() =
        exception.message ?: "dispatchAdViewedEvent: AdUnitException"
}
