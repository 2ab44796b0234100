package app.net

/**
 * Log statement when there are no params in config response json.
 */
object EmptyConfigLog : () -> Any {
    /**
     * A single shared instance whose message takes no arguments.
     */
    override fun invoke(): Any = "parseConfigResponse: no config params"
}
