/*
 * Builds a log message holding an HTTP response's JSON, when invoked.
 */
package app.stats

import org.json.JSONObject

internal class HttpResponseLog(private val response: JSONObject) : () -> String {
    override fun invoke(): String = "Http : res=$response"
}
