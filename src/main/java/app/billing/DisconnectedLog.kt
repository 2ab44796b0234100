/*
 * Supplies a fixed log message reporting disconnection from the billing client.
 */
package app.billing

object DisconnectedLog : () -> String {
  override fun invoke(): String = "initBillingClient: disconnected from client"
}
