/*
 * Builds a JSON stats body from the given events and sends it with gzip and version headers.
 * StatsResponseCallback receives the response along with the same JsonTarget. Any exception clears
 * GlobalState.ready and is logged.
 */
package app.stats

import android.content.Context
import app.net.RequestBuilder
import app.net.GlobalState
import app.net.JsonTarget
import app.net.StatsRequestBuilder
import com.pelririx.android.stats.logging.loge
import org.json.JSONObject

internal suspend fun sendCoroutine(context: Context, events: List<JSONObject>) {
    try {
        val jsonMessage = JsonTarget()
        val statsBody = StatsRequestBuilder(context, events)
        // StatsRequestBuilder is invoked on jsonMessage to write the events into it before the
        // request is built.
        statsBody(jsonMessage)
        RequestBuilder().let {
            it.headers.put("Content-Encoding", "gzip")
            // Removing the suffix makes the header value stats-apk-1.2.0.170.
            it.headers.put("Pelririx-Stats-Version", "stats-apk-1.2.0.170-SNAPSHOT".replace("-SNAPSHOT", ""))
            it.setJsonBody(jsonMessage).execute(
                StatsResponseCallback(context, jsonMessage)
            )
        }
    } catch (e: Exception) {
        GlobalState.ready = false
        loge(e) { e.message ?: "sendStats: exception" }
    }
}
