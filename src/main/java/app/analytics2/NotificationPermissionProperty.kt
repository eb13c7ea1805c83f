/*
 * User property "permission_notification", set to "enabled" or "disabled" from the flag.
 */
package app.analytics2

import app.analytics.UserProperty

class NotificationPermissionProperty(enabled: Boolean) : UserProperty("permission_notification", if (enabled) "enabled" else "disabled")
