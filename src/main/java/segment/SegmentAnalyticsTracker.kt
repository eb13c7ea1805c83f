package segment

import android.content.Context
import app.analytics.AnalyticsTracker
import app.analytics.BundleEvent
import app.analytics.Event
import app.analytics.UserIdentifier
import app.analytics.UserProperty
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits

/**
 * Sends to Segment under the given write key. The Segment client is built on the first send, so
 * none exists while the SDK keeps analytics off (and an empty key is never used).
 */
class SegmentAnalyticsTracker(context: Context, writeKey: String) : AnalyticsTracker() {
  override val trackerName = "Segment Analytics"

  /**
   * Kotlin's lazy builds the client once, even when first sends run on several threads.
   */
  private val analytics by lazy { Analytics.Builder(context.applicationContext, writeKey).build() }

  override fun sendUserIdentifier(userIdentifier: UserIdentifier) {
    val traits = Traits()
      .putEmail(userIdentifier.email)
      .putFirstName(userIdentifier.firstName)
      .putLastName(userIdentifier.lastName)
    for (property in userIdentifier.properties) {
      traits.putValue(property.name, property.value)
    }
    // Null options leave the client's defaults in place.
    analytics.identify(userIdentifier.id, traits, null)
  }

  override fun sendUserProperty(property: UserProperty) {
    // Without a user id, these traits are attached to whichever identity the client holds at that
    // moment.
    analytics.identify(Traits().putValue(property.name, property.value))
  }

  override fun sendEvent(event: Event) {
    // Only the name is sent; Event carries no properties here.
    analytics.track(event.eventName)
  }

  /**
   * Every bundle entry becomes a property of the same name.
   */
  override fun sendBundleEvent(event: BundleEvent) {
    val properties = Properties()
    for (key in event.bundle.keySet()) {
      // Bundle.get is deprecated, but it is the one call that returns a value of any type.
      @Suppress("DEPRECATION")
      properties.putValue(key, event.bundle.get(key))
    }
    analytics.track(event.eventName, properties)
  }

  override fun sendScreen(name: String) {
    analytics.screen(name)
  }
}
