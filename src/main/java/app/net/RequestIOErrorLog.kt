package app.net

import java.io.IOException

/**
 * Log statement for IOException during report server request
 */
class RequestIOErrorLog(val exception: IOException) : () -> String {
    /**
     * Falls back to a fixed text when the IOException has no message.
     */
    override fun invoke(): String = exception.message ?: "RequestTask run: IOException"
}
