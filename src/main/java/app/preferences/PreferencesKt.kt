/*
 * Extension helpers over SharedPreferences: nullable getters that return null for a missing key,
 * single-value writers that each open their own editor, and factories for the two property
 * delegates. The Context extensions open the app's private preferences file, which is named after
 * the package.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences

fun SharedPreferences.removeKey(key: String) {
  val editor = edit()
  editor.remove(key)
  // apply updates memory at once and writes to disk in the background, returning no result.
  editor.apply()
}

fun SharedPreferences.getBoolean(key: String) =
  try {
    // The contains check tells a stored false apart from no value. A key holding another type
    // throws ClassCastException, which is mapped to null.
    when (contains(key)) {
      true -> getBoolean(key, false)
      false -> null
    }
  } catch (e: ClassCastException) {
    null
  }

val Context.sharedPreferences get() =
  getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)

/**
 * Package name a.b gives the file name a.b_preferences.
 */
val Context.sharedPreferencesName get() =
  "${packageName}_preferences"

fun SharedPreferences.getInt(key: String): Int? =
  try {
    when (contains(key)) {
      true -> getInt(key, 0)
      false -> null
    }
  } catch (e: ClassCastException) {
    null
  }

fun SharedPreferences.getString(key: String): String? {
  return getString(key, null)
}

fun SharedPreferences.putInt(key: String, value: Int) {
  val editor = edit()
  editor.putInt(key, value)
  editor.apply()
}

fun SharedPreferences.putLong(key: String, value: Long) {
  val editor = edit()
  editor.putLong(key, value)
  editor.apply()
}

fun SharedPreferences.putString(key: String, value: String) {
  val editor = edit()
  editor.putString(key, value)
  editor.apply()
}

fun SharedPreferences.putBoolean(key: String, value: Boolean) {
  val editor = edit()
  editor.putBoolean(key, value)
  editor.apply()
}

fun SharedPreferences.booleanPreference(key: String, defaultValue: Boolean?) =
  BooleanPreference(this, key, defaultValue)

/**
 * With the default toString, assigning null yields null and so removes the key.
 */
fun <T> SharedPreferences.preference(
  key: String,
  fromString: (String?) -> T?,
  toString: (T?) -> String? = { it?.toString() },
  defaultValue: T? = null
) = ConvertingPreference(this, key, toString, fromString, defaultValue)
