package app.net

/**
 * Log statement for Http response code
 */
class ResponseCodeLog(val statusCode: Int) : () -> String {
    /**
     * Built lazily, e.g. status 404 gives "Http : Response Status Code : 404".
     */
    override fun invoke() = "Http : Response Status Code : $statusCode"
}
