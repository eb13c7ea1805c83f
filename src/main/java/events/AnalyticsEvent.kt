package events

import app.analytics.BaseEvent
import java.util.Locale

/**
 * Sent when a notification is shown; the notification type, lower-cased, names the event.
 */
class AnalyticsEvent(type: String) : BaseEvent("notification_${type.lowercase(Locale.US)}")
