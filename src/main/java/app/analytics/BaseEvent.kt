/*
 * Implements Event with a fixed name, and BundleEvent extends it.
 */
package app.analytics

open class BaseEvent(
  override val eventName: String
) : Event
