package app.net

/**
 * Log statement for invalid config response
 */
class InvalidConfigLog : () -> String {
    /**
     * Fixed message; every instance yields the same text.
     */
    override fun invoke() = "parseConfigResponse: not a valid config response"
}
