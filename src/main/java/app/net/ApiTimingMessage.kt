/*
 * Gives log text with the milliseconds elapsed since GlobalState.startTime, computed again on each
 * call.
 */
package app.net

object ApiTimingMessage : () -> String {
    override fun invoke(): String = timingMessage()

    @JvmStatic
    fun timingMessage() =
        "TIME TAKEN FOR API CALL(MILLIS) : ${System.currentTimeMillis() - GlobalState.startTime}"
}
