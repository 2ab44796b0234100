/*
 * Supplies a fixed log message for an unsuccessful server JSON response.
 */
package app.stats

object ServerResponseFailureLog : () -> String {
    override fun invoke(): String {
        return "Server JSON response not successful"
    }

}
