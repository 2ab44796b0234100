/*
 * Builds a log message giving how many synthetic DAUs are added.
 */
package app.stats

internal class SyntheticDauLog(private val count: Int) : () -> String {
    override fun invoke(): String = "adding $count synthetic DAUs"
}
