/*
 * Pairs a cached value with an optional absolute expiry time in milliseconds.
 */
package cache

data class CacheModel<T>(
   val model: T,
   val expiresAtMillis: Long?
)
