/*
 * Writes a "stats" sub-object into a JsonTarget, holding device, build and account fields from
 * StatsUtils plus the pending events.
 */
package app.net

import android.content.Context
import android.os.Build
import com.pelririx.android.stats.StatsUtils

/**
 * Adds the stats object to request json
 */
class StatsRequestBuilder(val context: Context, val events: List<Any?>) :
    (JsonTarget) -> Unit {
    /**
     * The events list matches the Iterable overload of to, so it is stored as a JSONArray with
     * each element put in order. os-version is the SDK_INT number as a string, for example 33
     * becomes "33".
     */
    override fun invoke(target: JsonTarget) = target.addNested("stats") {
        "os-version" to Build.VERSION.SDK_INT.toString()
        "am" to StatsUtils.getAndroidModelManufacturer()
        "av" to StatsUtils.getAndroidVersion()
        "acid" to StatsUtils.prefs(context).accountId
        "apid" to StatsUtils.prefs(context).apiKey
        "clid" to StatsUtils.prefs(context).clientId
        "bnid" to "stats-apk-1.2.0.170-SNAPSHOT".replace("-SNAPSHOT", "")
        "package" to StatsUtils.getApplicationId(context)
        "mcc" to StatsUtils.getMcc(context)
        "mnc" to StatsUtils.getMnc(context)
        "app-version" to StatsUtils.getVersionName(context)
        "app-version-code" to StatsUtils.getVersionCode(context)
        "cgid" to StatsUtils.prefs(context).groupId
        "events" to events
    }
}
