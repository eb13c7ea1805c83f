package firebasetracker

import android.content.Context
import android.os.Bundle
import app.analytics.AnalyticsTracker
import app.analytics.BundleEvent
import app.analytics.Event
import app.analytics.UserIdentifier
import app.analytics.UserProperty
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends to Firebase Analytics: the identifier's id becomes the user id and each of its properties a
 * user property; a screen is sent as a screen_view event.
 */
class FirebaseAnalyticsTracker(context: Context) : AnalyticsTracker() {
  override val trackerName = "Firebase Analytics"

  /**
   * getInstance returns the process-wide instance for this context.
   */
  private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

  override fun sendUserIdentifier(userIdentifier: UserIdentifier) {
    // The id is set first, then each property just as sendUserProperty sets a single one.
    firebaseAnalytics.setUserId(userIdentifier.id)
    for (property in userIdentifier.properties) {
      firebaseAnalytics.setUserProperty(property.name, property.value)
    }
  }

  override fun sendUserProperty(property: UserProperty) {
    firebaseAnalytics.setUserProperty(property.name, property.value)
  }

  override fun sendEvent(event: Event) {
    // Plain events carry no parameters; those with values go through sendBundleEvent.
    firebaseAnalytics.logEvent(event.eventName, null)
  }

  override fun sendBundleEvent(event: BundleEvent) {
    firebaseAnalytics.logEvent(event.eventName, event.bundle)
  }

  override fun sendScreen(name: String) {
    // Screens are sent as the standard screen_view event, with the name as its screen_name
    // parameter.
    firebaseAnalytics.logEvent(
      FirebaseAnalytics.Event.SCREEN_VIEW,
      Bundle().apply { putString(FirebaseAnalytics.Param.SCREEN_NAME, name) }
    )
  }
}
