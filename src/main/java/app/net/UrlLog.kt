package app.net

import java.net.URL

/**
 * Log statement for request url
 */
class UrlLog(val url: URL) : () -> String { override fun invoke() = "Http : URL : $url" }
