/*
 * Holds identity fields, all nullable, plus a per-instance property list that addProperty appends
 * to. toString prints a null field as "null" and lists properties in UserProperty's name=value
 * form.
 */
package app.analytics

open class UserIdentifier(
  val id: String?,
  val email: String?,
  val firstName: String?,
  val lastName: String?,
  val properties: MutableList<UserProperty> = mutableListOf()
) {
  fun addProperty(name: String, value: String) {
    properties.add(UserProperty(name, value))
  }

  override fun toString(): String {
    return "{" +
      "id=$id" +
      ", email=$email" +
      ", firstName=$firstName" +
      ", lastName=$lastName" +
      ", properties=${properties.joinToString()}" +
      "}"
  }
}
