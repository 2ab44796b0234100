/*
 * Lazily formats the request task's body, via RequestLogFormatter.decodeUtf8, as a log line.
 */
package app.net

class RequestLog(val request: RequestTask) : () -> String {
    override fun invoke() = "Http : req=${RequestLogFormatter.decodeUtf8(request.req.body)}"
}
