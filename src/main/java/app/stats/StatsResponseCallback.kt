/*
 * Handles the server's reply to a stats request built from requestBody. A 2xx reply whose JSON has
 * ret 0 stores every returned key in the StatsUtils prefs. It then passes the original request
 * JSON to parseAndDeleteEventsCoroutine on an IO coroutine. A nonzero or missing ret, or a status
 * outside 2xx, is only logged and reported as a Firebase event. Both onSuccess and onError end by
 * clearing GlobalState.ready.
 */
package app.stats

import android.content.Context
import android.os.Bundle
import app.net.GlobalState
import app.net.HttpResponse
import app.net.JsonMapConverter
import app.net.StatParamLog
import app.net.NoResponseCodeLog
import app.net.StatsFailureMessage
import app.net.JsonTarget
import app.net.ResponseCallback
import app.net.RequestLogFormatter
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.FirebaseStatBroadcast
import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.logging.loge
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class StatsResponseCallback(
        private val context: Context,
        requestBody: JsonTarget
) : ResponseCallback {

    /**
     * Assigning requestBody to a JSONObject compiles only because JsonTarget is usable as one. It
     * is kept for the deletion step after ret 0.
     */
    private val requestJson: JSONObject = requestBody

    override fun onSuccess(response: HttpResponse?) {
        // The finally clears the ready flag even when decoding, prefs writes or Firebase reporting
        // throws, and also when response is null.
        try {
            response?.apply {
                val result = RequestLogFormatter.decodeUtf8(data)
                // An empty body, or one that is not JSON such as an error page, parses as an empty
                // object, which then takes the missing-ret branch on a success status.
                val resultJsonObject = if (result.isEmpty()) JSONObject() else try { JSONObject(result) } catch (e: JSONException) { JSONObject() }

                logd(null, HttpResponseLog(resultJsonObject))

                // success
                if (status in 200..299) {
                    if (resultJsonObject.has("ret")) {
                        // getInt throws JSONException for a non-numeric ret. That exception leaves
                        // onSuccess after the finally runs.
                        if (resultJsonObject.getInt("ret") == 0) {
                            val jsonMap = JsonMapConverter.toMap(resultJsonObject)
                            for ((key, value) in jsonMap) {
                                logd(null, StatParamLog(key, value))

                                // ret is saved under last_ret_value_stats and every other key
                                // under its own name. For example, {"ret":0,"x":5} writes
                                // last_ret_value_stats=0 and x=5.
                                if (key == "ret") {
                                    // save last_ret_value_stats
                                    StatsUtils.prefs(context).putValue("last_ret_value_stats", value)
                                } else {
                                    StatsUtils.prefs(context).putValue(key, value)
                                }
                            }

                            // The launch returns at once, so deletion may still be running after
                            // the finally has cleared the ready flag.
                            CoroutineScope(Dispatchers.IO).launch {
                                parseAndDeleteEventsCoroutine(requestJson, context)
                            }
                        } else {
                            // Any nonzero code is logged, saved and sent as the Firebase code. For
                            // example, ret 3 saves last_ret_value_stats=3.
                            // parseAndDeleteEventsCoroutine is not called on this path.
                            val code = resultJsonObject.getInt("ret")
                            loge(null, StatsFailureMessage(code))

                            // save last_ret_value_stats
                            StatsUtils.prefs(context).putValue("last_ret_value_stats", code)

                            PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_FAILED_PARSING, Bundle().apply {
                                putInt("code", code)
                                putString("type", "stats")
                            })

                            logd(null, ServerResponseFailureLog)
                        }
                    } else {
                        // With no ret there is no code to send, so the report carries a message
                        // instead.
                        loge(null, NoResponseCodeLog())

                        PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_FAILED_PARSING, Bundle().apply {
                            putString("message", "stat response parsing failed with no response code")
                            putString("type", "stats")
                        })

                        logd(null, ServerResponseFailureLog)
                    }
                } else {
                    // A status outside 200..299 is only reported; stored events are kept.
                    PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_HTTP_FAILURE, Bundle().apply {
                        // status and message come from the HttpResponse receiver of apply. For
                        // example, a 500 reply reports code 500.
                        putInt("code", status)
                        putString("message", message)
                    })
                }
            }
        } finally {
            // flag as not ready - finished dispatch or failed processing
            GlobalState.ready = false
        }
    }

    /**
     * On a transport failure the exception is logged if present. No Firebase event is sent here,
     * and no deletion is started.
     */
    override fun onError(e: IOException?) {
        e?.apply { loge(e, StatsRequestFailureLog(e)) }

        // flag as not ready - finished dispatch or failed processing
        GlobalState.ready = false
    }
}
