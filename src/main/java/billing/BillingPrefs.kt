/*
 * Opens an encrypted preferences file named quick_billing under an AES256-GCM master key and
 * stores the last-fetched-purchases timestamp in it.
 */
package billing

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.lang.ref.WeakReference

class BillingPrefs(context: Context) {
    /**
     * A weak reference to the application context, so this object does not keep a Context from
     * being garbage collected.
     */
    @JvmField
    val appContextRef = WeakReference<Context>(context.applicationContext)

    @JvmField
    val preferences: SharedPreferences

    init {
        // The master key and the preferences file use the passed context, not the application
        // context kept above.
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        // initialize an instance of EncryptedSharedPreferences
        // for storing data securely
        preferences = EncryptedSharedPreferences.create(
            context,
            "quick_billing",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
    }

    fun saveLastFetchedPurchases(lastFetchedPurchases: Long, commit: Boolean) {
        if (commit) {
            // commit writes synchronously and its boolean result is ignored. apply, in the branch
            // below, queues the write in the background instead.
            preferences.edit().putLong("last_fetched_purchases", lastFetchedPurchases).commit()
        } else {
            preferences.edit().putLong("last_fetched_purchases", lastFetchedPurchases).apply()
        }
    }
}
