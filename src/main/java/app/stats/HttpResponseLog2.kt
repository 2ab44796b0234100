package app.stats

import org.json.JSONObject

/**
 * Lazy log message that prints the whole parsed response JSON when invoked.
 */
class HttpResponseLog2(
    private val response: JSONObject
) : () -> String {
    override fun invoke() = "Http : res=$response"
}
