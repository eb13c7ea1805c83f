/*
 * Fans each call out to every registered tracker through that tracker's public method, so each
 * child applies its own enabled check again. Logging comes from this tracker's own debug flag,
 * which is on only if the SDK was disabled at construction. addTracker clears each child's flag
 * when it is registered.
 */
package app.analytics

import sdkcore.SdkApplication

class CompositeTracker : AnalyticsTracker() {
  override val trackerName = "Composite Analytics"

  private val trackers: MutableList<AnalyticsTracker> = mutableListOf()

  init {
    setDebugEnabled(!SdkApplication.getInstance().isEnabled())
  }

  override fun sendUserIdentifier(userIdentifier: UserIdentifier) {
    for (tracker in trackers) {
      tracker.setUserIdentifier(userIdentifier)
    }
  }

  override fun sendUserProperty(property: UserProperty) {
    for (tracker in trackers) {
      tracker.setUserProperty(property)
    }
  }

  override fun sendEvent(event: Event) {
    for (tracker in trackers) {
      tracker.trackEvent(event)
    }
  }

  override fun sendBundleEvent(event: BundleEvent) {
    for (tracker in trackers) {
      tracker.trackBundleEvent(event)
    }
  }

  override fun sendScreen(name: String) {
    for (tracker in trackers) {
      tracker.trackScreen(name)
    }
  }

  fun addTracker(tracker: AnalyticsTracker) {
    tracker.setDebugEnabled(false)
    trackers.add(tracker)
  }
}
