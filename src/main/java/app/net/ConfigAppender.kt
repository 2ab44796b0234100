/*
 * Writes a "config" sub-object into a JsonTarget, filled with device, build and account fields
 * read from StatsUtils and its stored preferences. It is a function value, so a request body is
 * built by applying it to a target.
 */
package app.net

import android.content.Context
import com.pelririx.android.stats.StatsUtils

/**
 * Adds the config object to request json
 */
class ConfigAppender(val context: Context, val referral: String?, val advertisingId: String?) :
    (JsonTarget) -> Unit {
    /**
     * A null referral or advertising id falls back to the saved install_referer or advertising_id
     * preference. If that is also null, JSONObject.put drops the key entirely.
     */
    override fun invoke(obj: JsonTarget) = obj.addNested("config") {
        "cgid" to StatsUtils.prefs(context).groupId
        "am" to StatsUtils.getAndroidModelManufacturer()
        "av" to StatsUtils.getAndroidVersion()
        "acid" to StatsUtils.prefs(context).accountId
        "apid" to StatsUtils.prefs(context).apiKey
        "clid" to StatsUtils.prefs(context).clientId
        "bnid" to "stats-apk-1.2.0.170-SNAPSHOT".replace("-SNAPSHOT", "")
        "package" to StatsUtils.getApplicationId(context)
        "referral" to (referral ?: StatsUtils.prefs(context).preferences
            .getString("install_referer", null))
        "mcc" to StatsUtils.getMcc(context)
        "mnc" to StatsUtils.getMnc(context)
        "app-version" to StatsUtils.getVersionName(context)
        "app-version-code" to StatsUtils.getVersionCode(context)
        "advid" to (advertisingId ?: StatsUtils.prefs(context).preferences
            .getString("advertising_id", null))
    }
}
