/*
 * Name/value pair whose toString gives name=value, the form used in UserIdentifier's log text.
 */
package app.analytics

open class UserProperty(val name: String, val value: String) {
  override fun toString(): String {
    return "$name=$value"
  }

}
