/*
 * Lazy log-message suppliers for RequestBuilder.handleResponse; each string is built only when the
 * logger invokes it.
 */
package app.net

import java.io.IOException

internal object HandleResponseLog : () -> String {
    override fun invoke() = "handleResponse"
}

/**
 * The message reads "null" in place of the text when exception or its message is null.
 */
internal class ExceptionLog(private val exception: IOException?) : () -> String {
    override fun invoke() = "handleResponse: no callback for ${exception?.message}"
}
