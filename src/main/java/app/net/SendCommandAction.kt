/*
 * Adds a nested "command" entry to a JsonTarget. A new ConfigAppender, built from the context,
 * referral and advertising ID, fills that entry on each invocation.
 */
package app.net

import android.content.Context

class SendCommandAction(
    private val context: Context,
    private val referral: String?,
    private val advertisingId: String?
) : (JsonTarget) -> Unit {
    override fun invoke(target: JsonTarget) {
        val cfgAppender = ConfigAppender(context, referral, advertisingId)
        target.addNested("command", cfgAppender)
    }
}
