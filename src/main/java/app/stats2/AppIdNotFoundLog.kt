/*
 * Gives the lookup exception's message as log text, or fixed app-id text when absent.
 */
package app.stats2

import android.content.pm.PackageManager

internal class AppIdNotFoundLog(val exception: PackageManager.NameNotFoundException) : () -> String {
    override fun invoke(): String {
        return exception.message ?: "appId get: NameNotFoundException"
    }
}
