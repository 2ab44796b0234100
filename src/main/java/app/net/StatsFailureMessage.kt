/*
 * Gives log text for a failed stats response, including its status code.
 */
package app.net

class StatsFailureMessage(private val code: Int) : () -> String {
    override fun invoke(): String = "parseStatsResponse: stat response failed with code $code"
}
