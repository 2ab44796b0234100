/*
 * Builds a debug message stating the config worker's interval in hours.
 */
package dispatch

class ConfigIntervalLog(val intervalHours: Long) : () -> String {
    override fun invoke(): String {
        return "Interval that DAU (config-worker) is running is ${intervalHours} hours"
    }

}
