/*
 * Log text from the null-pointer exception, else fixed account-id text.
 */
package app.stats2

class AccountIdNpeLog(val exception: NullPointerException) : () -> String {
    override fun invoke(): String {
        return exception.message ?: "accountId get: NullPointerException"
    }
}
