package app.net

/**
 * Log statement when response code is missing from response json
 */
class NoResponseCodeLog : () -> String {
    /**
     * Fixed message; the class holds no state.
     */
    override fun invoke() = "parseStatsResponse: stat response parsing failed with no response code"
}
