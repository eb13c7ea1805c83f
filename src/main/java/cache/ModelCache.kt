/*
 * Stores values as JSON in a SharedPreferences file, each wrapped in a CacheModel with an optional
 * expiry time. put serializes the wrapper with Gson under a key that defaults to the value type
 * token's string. get reads the wrapper back and discards it once it has expired. The reified
 * overloads build the type token from T.
 */
package cache

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.logging.Logger

class ModelCache(context: Context, private val gson: Gson, name: String? = null) {

    /**
     * A given name selects a separate preferences file, so caches with different names don't share
     * keys.
     */
    private val preferencesName: String = name?.let { String.format("ModelCache_%s", it) }
            ?: "ModelCache"

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(preferencesName, 0)

    fun clear() {
        prefs.edit().clear().apply()
    }

    fun <T> get(typeToken: TypeToken<T>, key: String? = null): T? {
        return getCacheModel(typeToken, key)?.valueIfNotExpired(typeToken, key)
    }

    fun <T> getCacheModel(typeToken: TypeToken<T>, key: String?): CacheModel<T>? {
        val cacheModelTypeToken: TypeToken<CacheModel<T>> =
                TypeToken.getParameterized(CacheModel::class.java, typeToken.type) as TypeToken<CacheModel<T>>
        // The key is resolved from the model's own type token, as in put().
        return readCacheModel(cacheModelTypeToken, resolveKey(typeToken, key))
    }

    /**
     * A null expiry never expires. An expired entry is removed from storage and read as null, with
     * its key resolved from the model's type token as in put.
     */
    private fun <T> CacheModel<T>.valueIfNotExpired(typeToken: TypeToken<out T>, key: String?): T? = when {
        expiresAtMillis == null -> model
        System.currentTimeMillis() <= expiresAtMillis -> model
        else -> {
            remove(resolveKey(typeToken, key))
            null
        }
    }

    private fun resolveKey(typeToken: TypeToken<*>, key: String?): String =
            key ?: typeToken.toString()

    /**
     * A string that fails to parse is logged and treated as a miss, and it stays stored.
     */
    private fun <T> readCacheModel(typeToken: TypeToken<CacheModel<T>>, key: String?): CacheModel<T>? {
        val typeKey = resolveKey(typeToken, key)
        return prefs.getString(typeKey, null)?.let {
            try {
                gson.fromJson<CacheModel<T>>(it, typeToken.type)
            } catch (exception: Exception) {
                Logger.d(exception, "A problem while reading from cache")
                null
            }
        }
    }

    fun <T> put(value: T?, typeToken: TypeToken<T>, key: String? = null, expirationMillis: Long? = null) {
        // The expiry is stored as an absolute time. For example, a 60000 ms lifetime set at time
        // 1000 stores 61000.
        val expiresAtMillis = expirationMillis?.let { System.currentTimeMillis() + expirationMillis }
        val cacheModel = CacheModel(value, expiresAtMillis)

        val cacheModelTypeToken: TypeToken<CacheModel<T>> =
                TypeToken.getParameterized(CacheModel::class.java, typeToken.type) as TypeToken<CacheModel<T>>

        val cacheModelStr = gson.toJson(cacheModel, cacheModelTypeToken.type)

        // apply commits in memory at once and writes to disk asynchronously.
        prefs.edit().putString(resolveKey(typeToken, key), cacheModelStr).apply()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    /** Reads the value stored under [key] as a T, as [get] with a type token does. */
    inline fun <reified T> get(key: String): T? = get(object : TypeToken<T>() {}, key)

    /** Stores [value] under [key] as a T, with no expiration. */
    inline fun <reified T> put(value: T?, key: String) = put(value, object : TypeToken<T>() {}, key)

    /** Removes the value stored under [key]; T names the type stored there, as for [get]. */
    @Suppress("UNUSED_TYPE_PARAMETER")
    @JvmName("removeTyped")
    inline fun <reified T> remove(key: String) = remove(key)
}
