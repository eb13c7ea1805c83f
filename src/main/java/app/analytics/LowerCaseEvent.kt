/*
 * Lowercases toString() with Locale.US so the result does not depend on the device locale.
 */
package app.analytics

import java.util.Locale

interface LowerCaseEvent : Event {
  fun lowerCaseName(): String = toString().lowercase(Locale.US)
}
