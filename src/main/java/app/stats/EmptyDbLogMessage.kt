/*
 * Log-message provider for skipping a stats send because the database is empty.
 */
package app.stats

object EmptyDbLogMessage : () -> String {
    override fun invoke() =
        "generateStatsRequest: Not sending stats as DB is empty"
}
