/*
 * Recursively turns org.json trees into plain Kotlin maps and lists. toMap and toList call each
 * other on every nested object or array and leave scalars as they are.
 */
package app.net

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Utils to convert JSON structures to collections
 */
object JsonMapConverter {

    /**
     * Method to convert JSONObject to Map
     */
    @Throws(JSONException::class)
    fun toMap(obj: JSONObject): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        for (key in obj.keys()) {
            // JSONObject.NULL is neither an array nor an object, so it passes through unchanged
            // rather than becoming null. For example, {"a":[1,{"b":2}]} becomes a -> [1, {b ->
            // 2}].
            val value = obj.get(key).let {
                when (it) {
                    is JSONArray -> toList(it)
                    is JSONObject -> toMap(it)
                    else -> it
                }
            }
            map[key] = value
        }
        return map
    }

    /**
     * Method to convert array to List
     */
    @Throws(JSONException::class)
    fun toList(array: JSONArray): List<Any> {
        val list = mutableListOf<Any>()
        for (index in 0 until array.length()) {
            val value = array.get(index).let {
                when (it) {
                    is JSONArray -> toList(it)
                    is JSONObject -> toMap(it)
                    else -> it
                }
            }
            list.add(value)
        }
        return list
    }
}
