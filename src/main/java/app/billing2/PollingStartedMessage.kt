/*
 * Gives a fixed log line marking the start of a billing poll.
 */
package app.billing2

object PollingStartedMessage : () -> String {
    override fun invoke(): String = "Doing polling on billing client"
}
