package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils

internal class ConfigRequestCallback(private val context: Context, private val referral: String) : (String) -> Unit {
    override fun invoke(advertisingId: String) {
        // The advertising id goes in as the third argument, after the referral.
        StatsUtils.sendConfigRequest(context, referral, advertisingId)
    }
}
