package app.net

import org.json.JSONObject

/**
 * Log statement for error during config request
 */
class ConfigErrorLog(val response: JSONObject) : () -> String {
    /**
     * getInt throws JSONException if "ret" is missing or not numeric.
     */
    override fun invoke() = "parseConfigResponse: config response failed with code ${response.getInt("ret")}"
}
