/*
 * Sends one POST request for a RequestBuilder on whatever thread runs it, and reports the result
 * through req.handleResponse. run opens the connection, sets the headers, writes any body and
 * connects. readResponse then gathers the status, message, headers and body into an HttpResponse.
 * An IOException while connecting, or any exception while reading, reaches handleResponse as a
 * null response with an IOException. A failed write or connect disconnects the connection, and
 * readResponse disconnects in its finally block.
 */
package app.net

import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.logging.loge

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap
import java.util.TreeMap

class RequestTask(val req: RequestBuilder) : Runnable {

    /**
     * Only IOException is caught here. readResponse catches its own exceptions, so this path
     * covers building the URL, opening, writing and connecting.
     */
    override fun run() {
        try {
            val connection = openConnection()
            readResponse(connection)
        } catch (e: IOException) {
            req.handleResponse(null, e)
            loge(e, RequestIOErrorLog(e))
        }
    }

    @Throws(IOException::class)
    fun openConnection(): HttpURLConnection {
        // The query string is appended to url exactly as returned; no separator is added here.
        val url = URL(req.url + req.buildQueryString())
        val connection = url.openConnection() as HttpURLConnection

        connection.requestMethod = "POST"
        // 30000 ms is a 30-second limit that applies only to establishing the connection.
        connection.connectTimeout = 30000
        connection.doInput = true

        logd(UrlLog(url))
        logd(MethodLog("POST"))
        logd(HeadersMessage(this))

        if (req.body != null) {
            logd(RequestLog(this))
        }

        // Headers must be set before the connection opens, because setRequestProperty on an open
        // connection throws.
        for ((key, value) in req.headers) {
            connection.setRequestProperty(key, value)
        }
        try {
            if (req.body != null) {
                // doOutput has to be set before the output stream is requested. Getting
                // outputStream also opens the connection, so the later connect() adds nothing in
                // that case.
                connection.doOutput = true
                connection.outputStream.use { it.write(req.body) }
            }
            connection.connect()
        } catch (e: IOException) {
            // A failed write or connect releases the connection before the failure is handed on.
            connection.disconnect()
            throw e
        }

        return connection
    }

    fun readResponse(connection: HttpURLConnection) {
        try {
            val buffer = ByteArrayOutputStream()
            // responseCode blocks until the status line arrives. If it fails, the IOException
            // reaches the catch below.
            val status = connection.responseCode

            // Codes from 200 to 300 are logged at debug level and all others at error level; a
            // 404, for example, goes to loge.
            if (status in 200..300) {
                logd(ResponseCodeLog(status))
            } else {
                loge(ResponseCodeLog(status))
            }

            val responseMessage = connection.responseMessage
            // Case-insensitive ordering lets the "Content-Length" lookup below match however the
            // server capitalised the name.
            val headers = TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER)

            // The status line is reported under a null key, which the comparator cannot hold
            headers.putAll(HashMap(connection.headerFields).apply { remove(null) })

            // 3xx counts as success, so its body is read from inputStream; other codes read
            // errorStream, which is null when the server sent no body.
            val successful = status in 200..399
            val responseStream = if (successful) connection.inputStream else connection.errorStream

            val responseSize: Int
            // Only the first Content-Length value is parsed. A non-numeric value makes toInt
            // throw, and the catch below reports it as a failed response.
            if (headers.containsKey("Content-Length")) {
                responseSize = (headers["Content-Length"]!!)[0].toInt()
            } else {
                responseSize = -1
            }

            // The body is copied in chunks of up to 4096 bytes until read returns -1. A null
            // errorStream skips the loop and leaves the body empty.
            val buf = ByteArray(4096)
            var cur = 0
            while (responseStream != null && (responseStream.read(buf).also { cur = it }) != -1) {
                buffer.write(buf, 0, cur)
            }

            val response = HttpResponse(
                buffer.toByteArray(),
                status,
                responseMessage,
                headers
            )

            // Only unsuccessful responses have their body logged, such as the error text of a 500.
            if (!successful) {
                logd(ResponseBodyLog(response))
            }
            req.handleResponse(response, null)
        } catch (e: Exception) {
            // Any exception is logged and then passed on. One that is not an IOException, such as
            // a bad Content-Length, is wrapped in one.
            loge(e, ParseResponseErrorLog(e))
            // The caller learns of the failure as it would of a failed connection.
            req.handleResponse(null, e as? IOException ?: IOException(e))
        } finally {
            // Runs on success and on failure, so the connection is released even when
            // handleResponse throws.
            connection.disconnect()
        }
    }
}
