/*
 * Fixed log text, supplied on invocation, for addDausIfMissing adding one DAU.
 */
package app.stats

object AddDauLog : () -> String {
    override fun invoke() = "addDausIfMissing: adding 1 DAU as synthetic = false"
}
