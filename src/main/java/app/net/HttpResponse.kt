/*
 * Holds one HTTP response as RequestTask builds it: the raw body bytes, the status code and
 * message, and the headers keyed without regard to case. bodyText decodes the body as UTF-8, and
 * an empty body decodes to an empty string.
 */
package app.net

import java.util.TreeMap

class HttpResponse(
    val data: ByteArray,
    val status: Int,
    val message: String,
    val respHeaders: TreeMap<String, List<String>>
) {
    fun bodyText(): String = RequestLogFormatter.decodeUtf8(data)

    // The body is compared by content, not by array identity
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as HttpResponse
        if (!data.contentEquals(other.data)) return false
        if (status != other.status) return false
        if (message != other.message) return false
        return respHeaders == other.respHeaders
    }

    /**
     * Combines the same four fields that equals compares, with the body hashed by content. Equal
     * responses therefore always produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = data.contentHashCode()
        result = 31 * result + status
        result = 31 * result + message.hashCode()
        result = 31 * result + respHeaders.hashCode()
        return result
    }

    override fun toString(): String =
        "Response(data=${data.contentToString()}, status=$status, message=$message, respHeaders=$respHeaders)"
}
