/*
 * Gives log text for one parsed config parameter; a null value prints as "null".
 */
package app.net

class ConfigParamMessage(private val key: String, private val value: Any?) : () -> String {
    override fun invoke(): String = "parseConfigResponse: config param: $key=$value"
}
