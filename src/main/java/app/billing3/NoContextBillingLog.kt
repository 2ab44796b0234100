package app.billing3

/**
 * Log message when context could not be obtained and BillingClient was not be started
 */
object NoContextBillingLog : () -> String {
    /**
     * Fixed text, returned each time the object is invoked.
     */
    override fun invoke(): String = "onStart: no context. Not starting billingclient"
}
