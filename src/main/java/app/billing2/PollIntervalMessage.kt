/*
 * Builds the log line with the polling interval in hours, only when it is invoked.
 */
package app.billing2

class PollIntervalMessage(private val intervalHours: Long) : () -> String {
    override fun invoke(): String =
        "Interval that polling (billing-poll-worker) is running is $intervalHours hours"
}
