/*
 * Keeps stats identifiers, settings and counters in encrypted shared preferences. The client id is
 * made once and reused. The api key and account id come from the stored value first, then from the
 * app's manifest meta-data, and the result is written back. A missing or blank value throws
 * InitException. Every setter writes asynchronously with apply().
 */
package app.stats2

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.pelririx.android.stats.exceptions.InitException
import com.pelririx.android.stats.logging.loge
import java.lang.ref.WeakReference
import java.util.UUID

class StatsPrefs(context: Context) {
    /**
     * Used only for the manifest lookups. If it has been collected, those lookups are skipped and
     * the getter throws unless a value is already stored.
     */
    private val appContext = WeakReference(context.applicationContext)

    val preferences: SharedPreferences

    init {
        val masterKey = MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()

        // Preference names are encrypted deterministically with AES256-SIV so lookups by name
        // still work, and values use AES256-GCM.
        preferences = EncryptedSharedPreferences.create(
                context,
                "quick_stats",
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * Generated once as "b1-" plus a random UUID (36 characters) and stored under "clid". Later
     * calls return the stored id.
     */
    val clientId: String
        get() {
            var clientId = preferences.getString("clid", null)
            if (clientId == null) {
                clientId = "b1-" + UUID.randomUUID()
                preferences.edit().putString("clid", clientId).apply()
            }
            return clientId
        }

    /**
     * A stored value wins. Otherwise the manifest meta-data entry is read, and whatever was found
     * is stored before the blank check.
     */
    val apiKey: String
        get() {
            var apiKey = preferences.getString("apid", null)
            if (apiKey == null) {
                try {
                    appContext.get()?.let {
                        val ai = it.packageManager?.getApplicationInfo(it.packageName, PackageManager.GET_META_DATA)
                        if (ai != null) {
                            // metaData is null when the manifest has no meta-data, so getString
                            // throws NullPointerException, which the catch below logs.
                            apiKey = ai.metaData.getString("com.pelririx.android.apid")
                        }
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    loge(e, AppIdNotFoundLog(e))
                } catch (e: NullPointerException) {
                    loge(e, AppIdNpeLog(e))
                }

                // Storing null removes the key, so a failed lookup leaves nothing stored and the
                // manifest is read again on the next call.
                setApiKey(apiKey)
            }
            // A blank value, such as an empty manifest entry, is stored but still rejected here.
            // After this check the !! below cannot fail.
            if (apiKey.isNullOrBlank()) {
                throw InitException("Please add apid to manifest or call setApid()")
            }
            return apiKey!!
        }

    /**
     * Same lookup, write-back and error handling as apiKey, using "acid" and the matching manifest
     * entry.
     */
    val accountId: String
        get() {
            var accountId = preferences.getString("acid", null)
            if (accountId == null) {
                try {
                    appContext.get()?.let {
                        val ai = it.packageManager?.getApplicationInfo(it.packageName, PackageManager.GET_META_DATA)
                        if (ai != null) {
                            accountId = ai.metaData.getString("com.pelririx.android.acid")
                        }
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    loge(e, AccountIdNotFoundLog(e))
                } catch (e: NullPointerException) {
                    loge(e, AccountIdNpeLog(e))
                }

                setAccountId(accountId)
            }
            if (accountId.isNullOrBlank()) {
                throw InitException("Please add acid to manifest or call setAcid()")
            }
            return accountId!!
        }

    /**
     * Unlike the ids above, a missing group id yields an empty string and nothing is thrown.
     */
    val groupId: String
        get() = preferences.getString("cgid", "") ?: ""

    fun setInstallReferrer(value: String?) {
        preferences.edit().putString("install_referer", value).apply()
    }

    fun setApiKey(value: String?) {
        preferences.edit().putString("apid", value).apply()
    }

    fun setCustomRevenueOccurrences(value: Long) {
        preferences.edit().putLong("custom_revenue_occurences", value).apply()
    }

    fun setAdViewCount(value: Long) {
        preferences.edit().putLong("ad_view_count", value).apply()
    }

    fun setAccountId(value: String?) {
        preferences.edit().putString("acid", value).apply()
    }

    fun setAdvertisingId(value: String?) {
        preferences.edit().putString("advertising_id", value).apply()
    }

    fun setGroupId(value: String) {
        preferences.edit().putString("cgid", value).apply()
    }

    fun setAdClickCount(value: Long) {
        preferences.edit().putLong("ad_click_count", value).apply()
    }

    fun setLatestDauTimestamp(value: Long) {
        preferences.edit().putLong("latest_dau_timestamp", value).apply()
    }

    /**
     * Only Int, String, Long and Boolean values are written. Dashes in the key become underscores,
     * so "ad-count" and "ad_count" share one entry.
     */
    fun putValue(key: String, value: Any) {
        val k = key.replace("-", "_")
        when(value) {
            is Int -> preferences.edit().putInt(k, value).apply()
            is String -> preferences.edit().putString(k, value).apply()
            is Long -> preferences.edit().putLong(k, value).apply()
            is Boolean -> preferences.edit().putBoolean(k, value).apply()
        }
    }

}
