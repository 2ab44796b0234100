package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils

/**
 * Carries the received id into the ConfigRequestLambda given to getAdvertiserId.
 */
internal class AdvertiserIdCallback(private val context: Context) : (String) -> Unit {
  override fun invoke(id: String) {
    StatsUtils.getAdvertiserId(context, ConfigRequestLambda(context, id))
  }
}
