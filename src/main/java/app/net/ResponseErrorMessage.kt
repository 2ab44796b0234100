/*
 * Gives log text for a response failure: the exception message, or a fallback when the exception
 * or its message is null.
 */
package app.net

import java.io.IOException

class ResponseErrorMessage(private val cause: IOException?) : () -> String {
    override fun invoke(): String = cause?.message ?: "sendResponse: exception"
}
