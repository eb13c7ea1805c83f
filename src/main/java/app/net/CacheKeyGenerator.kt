/*
 * Derives a cache key string from a value, leaving the key computation for values of the given
 * body type to subclasses.
 */
package app.net

abstract class CacheKeyGenerator<T>(private val bodyType: Class<*>) {

    fun keyOf(key: Any?): String? {
        // Null, or a value of another class, yields a null key.
        if (key != null && bodyType.isAssignableFrom(key::class.java)) {
            @Suppress("UNCHECKED_CAST")
            (bodyType.cast(key) as T?)?.let {
                return computeKey(it)
            }
        }
        return null
    }

    abstract fun computeKey(key: T): String

}
