package app.stats3

/**
 * Log message when context could not be obtained and DAU could not be logged
 */
object NoContextDauLog : () -> String {
    /**
     * Fixed text, returned each time the object is invoked.
     */
    override fun invoke(): String = "onStart: no context. Can't send DAU"
}
