/*
 * Base for analytics backends: each public set/track call forwards to a protected send hook only
 * when the SDK instance reports enabled, then writes a debug log line if debug is on. Subclasses
 * supply trackerName and the five send hooks, and callers use only the public methods. The two
 * checks are independent, so with the SDK disabled and debug on, a call is logged but not sent.
 */
package app.analytics

import app.logging.Logger
import sdkcore.SdkApplication

abstract class AnalyticsTracker {
  abstract val trackerName: String

  /**
   * Off by default, and read by every public method after its send step.
   */
  private var debugEnabled = false

  fun setDebugEnabled(enabled: Boolean) {
    debugEnabled = enabled
  }

  protected abstract fun sendUserIdentifier(userIdentifier: UserIdentifier)

  fun setUserIdentifier(userIdentifier: UserIdentifier) {
    // Queried on each call rather than cached, so a later change to the SDK's enabled state
    // applies from the next call.
    if (SdkApplication.getInstance().isEnabled()) {
      sendUserIdentifier(userIdentifier)
    }
    if (debugEnabled) {
      Logger.debug("[$trackerName] User Identifier: $userIdentifier")
    }
  }

  protected abstract fun sendUserProperty(property: UserProperty)

  fun setUserProperty(property: UserProperty) {
    if (SdkApplication.getInstance().isEnabled()) {
      sendUserProperty(property)
    }
    if (debugEnabled) {
      Logger.debug("[$trackerName] User Property: ${property.name}=${property.value}")
    }
  }

  protected abstract fun sendEvent(event: Event)

  fun trackEvent(event: Event) {
    if (SdkApplication.getInstance().isEnabled()) {
      sendEvent(event)
    }
    if (debugEnabled) {
      Logger.debug("[$trackerName] Event: ${event.eventName}")
    }
  }

  protected abstract fun sendBundleEvent(event: BundleEvent)

  fun trackBundleEvent(event: BundleEvent) {
    if (SdkApplication.getInstance().isEnabled()) {
      sendBundleEvent(event)
    }
    if (debugEnabled) {
      Logger.debug("[$trackerName] Event: ${event.eventName}{{${event.bundle}}")
    }
  }

  protected abstract fun sendScreen(name: String)

  fun trackScreen(name: String) {
    if (SdkApplication.getInstance().isEnabled()) {
      sendScreen(name)
    }
    if (debugEnabled) {
      Logger.debug("[$trackerName] Screen: $name")
    }
  }

}
