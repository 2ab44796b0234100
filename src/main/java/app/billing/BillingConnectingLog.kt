/*
 * Supplies the fixed debug message logged while the billing client is connecting.
 */
package app.billing

internal object BillingConnectingLog : () -> String {
    override fun invoke(): String = "initBillingClient: connecting to client"
}
