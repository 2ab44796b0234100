/*
 * Gives log text with the headers of the RequestBuilder behind a RequestTask.
 */
package app.net

class HeadersMessage(private val task: RequestTask) : () -> String {
    override fun invoke(): String = "Http : Headers : ${task.req.headers}"
}
