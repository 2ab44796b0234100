/*
 * Log text for a failed version code lookup: the exception message, else fixed text.
 */
package app.stats

import android.content.pm.PackageManager

internal class VersionCodeErrorLog(private val exception: PackageManager.NameNotFoundException) : () -> String {
    override fun invoke(): String = exception.message ?: "getVersionCode: PackageManager.NameNotFoundException"
}
