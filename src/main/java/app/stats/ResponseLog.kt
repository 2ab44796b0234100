/*
 * Builds a log message from a list of responses, when invoked.
 */
package app.stats

import java.util.ArrayList

internal class ResponseLog(private val responses: ArrayList<*>) : () -> String {
    override fun invoke(): String = "onResponse: $responses"
}
