/*
 * Reads the advertising ID info in the caller's context, then runs AdvertisingIdFetcher with it on
 * the main thread. Any exception, including one from that run, is logged, and the callback then
 * gets an empty string.
 */
package app.stats

import android.content.Context
import com.pelririx.android.stats.logging.loge
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getAdvertisingIdCoroutine(
        context: Context,
        callback: (String) -> Unit
) {
    try {
        // getting the advertising id is a blocking operation
        val info = AdvertisingIdClient.getAdvertisingIdInfo(context)

        withContext(Dispatchers.Main) { AdvertisingIdFetcher(info, context, callback).run() }

    } catch (e: Exception) {
        loge(e, AdvertiserIdErrorLog(e))
        callback("")
    }
}
