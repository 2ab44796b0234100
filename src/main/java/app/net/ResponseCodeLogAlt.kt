package app.net

/**
 * Log statement for Http response code
 */
class ResponseCodeLogAlt(val statusCode: Int) : () -> String {
    /**
     * Same format as ResponseCodeLog, e.g. 200 gives "Http : Response Status Code : 200".
     */
    override fun invoke() = "Http : Response Status Code : $statusCode"
}
