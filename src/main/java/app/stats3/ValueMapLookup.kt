package app.stats3

/**
 * Looks up a value in the given map by its key
 */
abstract class ValueMapLookup<K, V>(private val valueMap: LinkedHashMap<K, V>) {
    /**
     * Returns null both when the key is absent and when it maps to null.
     */
    fun fromString(key: K): V? = valueMap[key]
}
