/*
 * Reports the current process name. On Android P and later it uses the public Application API; on
 * older versions it uses reflection on ActivityThread. It returns null when that lookup throws.
 */
package app.billing3

import android.app.Application
import android.os.Build
import billing.BillingPrefs
import com.pelririx.android.stats.logging.loge

/**
 * Utils for process name
 */
object ProcessUtils {

    var billingPrefs: BillingPrefs? = null

    /**
     * Obtain process name of current application
     */
    fun getProcessName(): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        return try {
            val cls = Class.forName("android.app.ActivityThread")
            val declaredMethod = cls.getDeclaredMethod("currentProcessName")
            // The null receiver is used because currentProcessName is called as a static method.
            declaredMethod.invoke(null) as String
        } catch (e: Exception) {
            loge(e, ProcessNameErrorMessage(e))
            null
        }
    }
}
