/*
 * Supplies a fixed debug message marking the start of a config request.
 */
package dispatch

object ConfigRequestLog : () -> String {
    override fun invoke(): String {
        return "Doing Config request"
    }

}
