/*
 * Yields the exception's message, or a getAdvertiserId fallback when it is null.
 */
package app.stats

class AdvertiserIdErrorLog(
    private val e: Exception
) : () -> String {
    override fun invoke() = e.message ?: "getAdvertiserId: exception"
}
