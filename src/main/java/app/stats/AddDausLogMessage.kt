/*
 * Lazy log-message provider for adding today's DAU plus synthetic DAUs.
 */
package app.stats

object AddDausLogMessage : () -> String {
    override fun invoke() =
        "addDausIfMissing: adding 1 DAU for today + synthetic DAU(s)"
}
