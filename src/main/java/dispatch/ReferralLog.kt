/*
 * Builds a debug message naming the referral fetched from the scheduled config.
 */
package dispatch

class ReferralLog(val referral: String) : () -> String {
    override fun invoke(): String {
        return "doWork: fetching referral from scheduled config. Referral=$referral"
    }

}
