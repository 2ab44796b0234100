/*
 * Gives the exception's message as a log line, or fixed text when it has none.
 */
package app.stats

import java.io.IOException

internal class StatsRequestFailureLog(private val exception: IOException) : () -> String {
    override fun invoke(): String = exception.message ?: "generateStatsRequest onFailure: exception"
}
