/*
 * Property delegate that stores any type as a string in SharedPreferences through two converters.
 * A read passes the stored string, or null if the key is absent, to fromStringConverter, and uses
 * defaultValue whenever that returns null. A write removes the key whenever toStringConverter
 * returns null.
 */
package app.preferences

import android.content.SharedPreferences
import kotlin.reflect.KProperty

class ConvertingPreference<T>(
  private val preferences: SharedPreferences,
  private val key: String,
  private val toStringConverter: (T?) -> String?,
  private val fromStringConverter: (String?) -> T?,
  private val defaultValue: T?
) {
  operator fun getValue(thisRef: Any, property: KProperty<*>): T? {
    return fromStringConverter(preferences.getString(key)) ?: defaultValue
  }

  operator fun setValue(thisRef: Any, property: KProperty<*>, value: T?) {
    val stringValue = toStringConverter(value)
    when (stringValue) {
      null -> preferences.removeKey(key)
      else -> preferences.putString(key, stringValue)
    }
  }
}
