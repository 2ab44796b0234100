/*
 * Yields the NameNotFoundException's message, or a getVersionName fallback text when that message
 * is null.
 */
package app.stats

import android.content.pm.PackageManager

class VersionNameErrorLog(
    private val exception: PackageManager.NameNotFoundException
) : () -> String {
    override fun invoke() = exception.message ?: "getVersionName: PackageManager.NameNotFoundException"
}
