/*
 * Gives the lookup exception's message as log text, or fixed account-id text when absent.
 */
package app.stats2

import android.content.pm.PackageManager

class AccountIdNotFoundLog(val exception: PackageManager.NameNotFoundException) : () -> String {
    override fun invoke(): String {
        return exception.message ?: "accountId get: NameNotFoundException"
    }
}
