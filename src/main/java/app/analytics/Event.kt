package app.analytics

/**
 * An analytics event is known to the trackers by its name alone.
 */
interface Event {
  /**
   * Trackers tell events apart by this name only.
   */
  val eventName: String
}
