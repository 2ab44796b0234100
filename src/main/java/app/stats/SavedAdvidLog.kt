/*
 * Builds a log message naming the saved advid each time it is invoked.
 */
package app.stats

class SavedAdvidLog(val advid: String) : () -> String {
    override fun invoke(): String {
        return "requestAdvertiserId: saved advid is $advid"
    }

}
