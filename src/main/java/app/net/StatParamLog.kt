/*
 * Lazily formats one stat parameter as key=value; a null value prints "null".
 */
package app.net

class StatParamLog(val key: String, val value: Any?) : () -> String {
    override fun invoke() = "parseStatsResponse: stat param: $key=$value"
}
