/*
 * Fixed log text saying sendStatsRequest is busy and will wait a round.
 */
package app.stats

object SendStatsBusyLog : () -> String {
    override fun invoke() = "sendStatsRequest: currently dispatching. Wait until next round"
}
