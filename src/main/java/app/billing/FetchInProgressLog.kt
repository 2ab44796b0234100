/*
 * Supplies the message logged when a fetch is skipped because one is in progress.
 */
package app.billing

internal object FetchInProgressLog : () -> String {
    override fun invoke(): String = "Currently fetching purchase items, skipping"
}
