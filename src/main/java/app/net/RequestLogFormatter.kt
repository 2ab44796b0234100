/*
 * Decodes byte arrays as UTF-8 for response bodies and logging. Null or empty input gives an empty
 * string.
 */
package app.net

import java.nio.charset.StandardCharsets

fun ByteArray?.utf8() = RequestLogFormatter.decodeUtf8(this)

object RequestLogFormatter {
    fun decodeUtf8(bs: ByteArray?): String {
        if (bs == null || bs.isEmpty()) return ""
        return String(bs, StandardCharsets.UTF_8)
    }
}
