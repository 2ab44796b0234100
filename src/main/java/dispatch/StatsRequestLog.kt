/*
 * Supplies a fixed debug message marking the start of a stats request.
 */
package dispatch

object StatsRequestLog : () -> String {
    override fun invoke(): String {
        return "Doing Stats request"
    }

}
