/*
 * Gives the exception's message as log text, or fixed text when absent.
 */
package app.referrer

import android.os.DeadObjectException

internal class DeadObjectLog(val exception: DeadObjectException) : () -> String {
    override fun invoke() =
            exception.message ?: "onInstallReferrerSetupFinished: DeadObjectException"
}
