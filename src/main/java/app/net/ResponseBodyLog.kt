package app.net

/**
 * Log statement for Http response body
 */
class ResponseBodyLog(val response: HttpResponse) : () -> String {
    /**
     * The body text is read only when the message is invoked.
     */
    override fun invoke() = "Http : Response Body : ${response.bodyText()}"
}
