package app.net

/**
 * Log statement when there are no params in config response json.
 */
object EmptyConfigLog : () -> String {
    /**
     * A single shared instance whose message takes no arguments.
     */
    override fun invoke(): String = "parseConfigResponse: no config params"
}
