package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils

internal class ConfigRequestLambda(private val context: Context, private val appKey: String) : (String) -> Unit {
    override fun invoke(p1: String) {
        // The string argument goes in as the third argument, after the app key.
        StatsUtils.sendConfigRequest(context, appKey, p1)
    }
}
