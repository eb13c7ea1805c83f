/*
 * Property delegate for a nullable Boolean stored in SharedPreferences. Reads fall back to
 * defaultValue when the key is absent or holds a non-boolean, and assigning null removes the key.
 */
package app.preferences

import android.content.SharedPreferences
import kotlin.reflect.KProperty

class BooleanPreference(
  private val preferences: SharedPreferences,
  private val key: String,
  private val defaultValue: Boolean?
) {
  operator fun getValue(thisRef: Any, property: KProperty<*>): Boolean? {
    return preferences.getBoolean(key) ?: defaultValue
  }

  operator fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean?) {
    when (value) {
      null -> preferences.removeKey(key)
      else -> preferences.putBoolean(key, value)
    }
  }
}
