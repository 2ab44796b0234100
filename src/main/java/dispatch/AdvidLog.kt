/*
 * Builds a debug message naming the advid fetched from the scheduled config.
 */
package dispatch

class AdvidLog(val advid: String) : () -> String {
    override fun invoke(): String {
        return "doWork: fetching advertisement id from scheduled config. Advid=$advid"
    }

}
