package app.net

import org.json.JSONArray
import org.json.JSONObject

/**
 * A nested JSONObject slightly nicer syntax for adding sub-objects from existing JSONObject.
 */
class JsonTarget : JSONObject() {

    /**
     * Adds a sub JSONObject with [name]
     */
    fun addNested(name: String, json: JsonTarget.() -> Unit) {
        // The child is built and filled before it is put, so puts inside the block land on the
        // child, not on this object.
        val target = JsonTarget()
        target.json()
        put(name, target)
    }

    /**
     * Puts [value] under this key
     */
    infix fun String.to(value: Any?) {
        // An Iterable argument picks the overload below instead, so lists become JSON arrays.
        put(this, value)
    }

    /**
     * Puts [values] as a JSONArray under this key
     */
    infix fun String.to(values: Iterable<*>) {
        val array = JSONArray()
        for (value in values) {
            array.put(value)
        }
        put(this, array)
    }
}
