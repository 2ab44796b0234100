/*
 * Supplies the message logged when the poll interval has not yet passed.
 */
package app.billing

internal object PollSkipLog : () -> String {
    override fun invoke(): String =
        "Currently not time to fetch current & historic purchases, skipping"
}
