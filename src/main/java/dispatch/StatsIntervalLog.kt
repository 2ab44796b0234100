/*
 * Builds a debug message stating the stats interval in hours.
 */
package dispatch

class StatsIntervalLog(val intervalHours: Long) : () -> String {
    override fun invoke(): String {
        return "Interval that Stats set to ${intervalHours} hours"
    }

}
