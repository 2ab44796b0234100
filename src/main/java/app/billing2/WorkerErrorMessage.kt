/*
 * Gives log text for a worker failure: the exception message, or a fixed fallback when there is
 * none.
 */
package app.billing2

class WorkerErrorMessage(private val cause: Exception) : () -> String {
    override fun invoke(): String = cause.message ?: "BillingWorker doWork: exception"
}
