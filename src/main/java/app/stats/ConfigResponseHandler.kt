/*
 * Handles the reply to a config request. onSuccess parses the body as JSON and requires
 * command.config.ret. When ret is 0 it copies config-params into prefs; invalid replies, nonzero
 * codes and non-2xx statuses are each reported as a Firebase event instead. Both callbacks clear
 * the GlobalState active flag, onSuccess in a finally block. After that, onSuccess records the
 * first config received in local prefs.
 */
package app.stats

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.FirebaseStatBroadcast
import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.logging.loge
import app.net.ConfigErrorLog
import app.net.ConfigParamMessage
import app.net.EmptyConfigLog
import app.net.GlobalState
import app.net.HttpResponse
import app.net.InvalidConfigLog
import app.net.JsonMapConverter
import app.net.ResponseCallback
import app.net.utf8
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

internal class ConfigResponseHandler(val context: Context) : ResponseCallback {
  override fun onSuccess(response: HttpResponse?) {
    try {
      // A null response skips parsing entirely but still reaches the finally block.
      response?.let { data ->
        val content = data.data.utf8()
        // attempt to generate JSON object; a body that is not JSON, such as an error page, parses
        // as an empty object
        val jsonObject =
          if (content.isEmpty()) JSONObject()
          else try { JSONObject(content) } catch (e: JSONException) { JSONObject() }
        logd(HttpResponseLog(jsonObject))
        when (data.status) {
          in 200..299 -> {
            // Each level is checked in turn, so a reply with no command key lands here. So does an
            // empty object from an unparsable body.
            if (!jsonObject.has("command") ||
                !jsonObject.getJSONObject("command").has("config") ||
                !jsonObject.getJSONObject("command").getJSONObject("config").has("ret")) {
              loge(InvalidConfigLog())
              val bundle = Bundle().apply {
                putString("message", "not a valid config response")
                putString("type", "config")
              }
              PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_FAILED_PARSING, bundle)
            } else {
              val config = jsonObject.getJSONObject("command").getJSONObject("config")
              val ret = config.getInt("ret")
              // Only ret 0 applies settings; any other code is stored and reported below.
              if (ret == 0) {
                // use config to set app settings
                if (config.has("config-params")) {
                  val params = config.getJSONObject("config-params")
                  val mapParams = JsonMapConverter.toMap(params)
                  val iterator = mapParams.entries.iterator()
                  while (iterator.hasNext()) {
                    val config = iterator.next()
                    val key = config.key
                    val value = config.value
                    logd(ConfigParamMessage(key, value))
                    // Example: params {"cgid": 12, "foo": true} call setGroupId("12") and
                    // putValue("foo", true). A "ret" key among the params is saved under
                    // last_ret_value_config, the same key the error branch writes.
                    when (key) {
                      "cgid" -> StatsUtils
                                 .prefs(context).setGroupId(value.toString())
                      "ret" -> StatsUtils
                                 .prefs(context).putValue("last_ret_value_config", value)
                      else -> StatsUtils
                                 .prefs(context).putValue(key, value)
                    }
                  }
                } else {
                  // if there are no configs, we just log
                  logd(EmptyConfigLog)
                }
              } else {
                loge(ConfigErrorLog(config))
                // Overwrites the previously stored ret, so prefs keep only the latest code.
                StatsUtils.prefs(context)
                  .putValue("last_ret_value_config", ret)
                val bundle = Bundle().apply {
                  // the config returned an error code
                  putInt("code", config.getInt("ret"))
                  putString("type", "config")
                }
                PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_FAILED_PARSING, bundle)
              }
            }
          }
          else -> {
            // on a non-success HTTP status, send a firebase event
            val bundle = Bundle().apply {
              // Example: a 404 reply sends code 404 with the response message.
              putInt("code", data.status)
              putString("message", data.message)
            }
            PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_HTTP_FAILURE, bundle)
          }
        }
      }
    } finally {
      // Reached on every onSuccess call, including a null response, a failure status or a reply
      // that does not parse.
      GlobalState.active = false
    }
    // This runs after any onSuccess that did not throw, even a failed or null reply. The flag is
    // committed synchronously before the event is sent, so later calls see it set and skip the
    // event.
    if (!StatsUtils.localPrefs.preferences
        .getBoolean(FirebaseStatBroadcast.EVENT_FIRST_CONFIG_RECEIVED, false)) {
      StatsUtils.localPrefs.preferences
        .edit()
        .putBoolean(FirebaseStatBroadcast.EVENT_FIRST_CONFIG_RECEIVED, true)
        .commit()
      PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_FIRST_CONFIG_RECEIVED)
    }
  }

  /**
   * A null exception sends no event, but the active flag is still reset.
   */
  override fun onError(e: IOException?) {
    e?.let { exception ->
      Log.e("PelririxStats", "Failed with ${exception.message}")
      val bundle = Bundle().apply {
        putString("message", exception.message)
      }
      PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_HTTP_FAILURE, bundle)
      // The message text is built by ConfigFailureMessage, which falls back to fixed text.
      loge(exception, ConfigFailureMessage(exception))
    }
    GlobalState.resetActive()
  }
}
