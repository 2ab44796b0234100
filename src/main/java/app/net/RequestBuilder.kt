/*
 * Collects query parameters, headers and a JSON body for one HTTP request, then hands itself to a
 * RequestTask posted on a HandlerThread chosen by the PriorityThreads state. execute stores the
 * ResponseCallback that handleResponse later uses, so handleResponse relies on execute having run
 * first. A Content-Encoding of gzip must be in headers before setJsonBody is called, because the
 * body is compressed only at that moment.
 */
package app.net

import android.os.Handler
import android.os.HandlerThread
import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.logging.loge
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset

class RequestBuilder {
    private val queryParams = hashMapOf<String, String?>()
    val headers = hashMapOf<String, String>()
    var body: ByteArray? = null
        private set
    private val threads = PriorityThreads().reset()
    private var callback: ResponseCallback? = null
    /**
     * Taken from the pelririx.stats.url system property when set, otherwise the built-in stats
     * endpoint.
     */
    var url = System.getProperty("pelririx.stats.url", "https://stats.example/stats")

    /**
     * Method to build query string
     */
    fun buildQueryString() = when {
        queryParams.isEmpty() -> ""
        else -> StringBuilder().apply {
            append("?")
            for ((name, value) in queryParams) {
                try {
                    // A length above 1 means at least one pair already follows the leading "?", so
                    // {a=1, b=2} yields "?a=1&b=2". Pair order follows HashMap iteration, not
                    // insertion.
                    if (length > 1) append("&")
                    append(URLEncoder.encode(name, "UTF-8"))
                    append("=")
                    append(URLEncoder.encode(value, "UTF-8"))
                } catch (exception: Exception) {
                    loge(exception) { exception.message ?: "getQueryString: exception" }
                }
            }
        }.toString()
    }

    /**
     * Method to set JSON body for the new req
     */
    fun setJsonBody(json: JsonTarget): RequestBuilder {
        val text = json.toString()
        if (text == null) {
            body = null
        } else {
            headers["Content-Type"] = "text/plain"
            try {
                // Compression depends on the header present now; adding Content-Encoding
                // afterwards leaves the body uncompressed.
                body = text.toByteArray(Charset.forName("UTF-8")).let { if (headers["Content-Encoding"] == "gzip") gzip(it) else it }
            } catch (e: UnsupportedEncodingException) {
                loge(e) { e.message ?: "body: UnsupportedEncodingException" }
            }
        }
        headers["Content-Type"] = "application/json"
        return this
    }

    /**
     * Method to execute request
     */
    fun execute(cb: ResponseCallback): RequestBuilder {
        GlobalState.startTime = System.currentTimeMillis()
        callback = cb
        val task = RequestTask(this)
        // Pick the handler thread matching the configured thread priority
        val thread: HandlerThread? = when (threads.state) {
            -2 -> threads.lowestThread
            -1 -> threads.backgroundThread
            // States -2, -1 and 0 map to the lowest, background and default threads. Any other
            // state posts no task.
            0 -> threads.defaultThread
            else -> null
        }
        if (thread != null) {
            Handler(thread.looper).post(task)
        }
        return this
    }

    /**
     * Default Completion handler for Http processor
     */
    fun handleResponse(response: HttpResponse?, exception: IOException?) {
        logd(HandleResponseLog)
        try {
            val statCallback = callback
            if (statCallback != null) {
                when {
                    exception != null -> statCallback.onError(exception)
                    else -> statCallback.onSuccess(response)
                }
                return
            }
        } catch (e: Exception) {
            loge(e) { e.message ?: "sendResponse: exception" }
        }
        // Reached when no callback is set or the callback threw. It logs the original IOException,
        // which may be null.
        loge(exception, ExceptionLog(exception))
    }
}

private fun gzip(bytes: ByteArray): ByteArray =
    java.io.ByteArrayOutputStream().also { out -> java.util.zip.GZIPOutputStream(out).use { it.write(bytes) } }.toByteArray()
