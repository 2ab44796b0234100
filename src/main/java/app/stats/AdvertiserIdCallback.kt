package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils

/**
 * Carries the received referral into the ConfigRequestCallback given to getAdvertiserId.
 */
internal class AdvertiserIdCallback(private val context: Context) : (String) -> Unit {
  override fun invoke(referral: String) {
    StatsUtils.getAdvertiserId(context, ConfigRequestCallback(context, referral))
  }
}
