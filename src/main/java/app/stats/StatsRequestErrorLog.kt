/*
 * Yields the exception's message, or a generateStatsRequest fallback when it is null.
 */
package app.stats

class StatsRequestErrorLog(
    private val e: Exception
) : () -> String {
    override fun invoke() = e.message ?: "generateStatsRequest: exception"
}
