package app.net

/**
 * Log statement for error during parsing response json
 */
class ParseResponseErrorLog(val exception: Exception) : () -> String {
    /**
     * Falls back to a fixed text when the exception has no message.
     */
    override fun invoke(): String = exception.message ?: "parseResponse: exception"
}
