package app.billing3

/**
 * Log message when not running in the main process
 */
object MainProcessSkipLog : () -> String {
    /**
     * Fixed text with no process name or other detail.
     */
    override fun invoke(): String = "Not main process, returning"
}
