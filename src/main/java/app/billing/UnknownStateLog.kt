/*
 * Supplies a fixed log message for an unknown billing client state.
 */
package app.billing

object UnknownStateLog : () -> String {
  override fun invoke(): String = "initBillingClient: unknown state"
}
