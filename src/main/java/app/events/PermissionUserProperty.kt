package app.events

import app.analytics.UserProperty
import java.util.Locale

/**
 * One property per permission, named after its last segment (CAMERA gives permission_camera), with
 * "true" or "false" as the value.
 */
class PermissionUserProperty(permission: String, granted: Boolean) : UserProperty(
    "permission_${permission.substringAfterLast('.').lowercase(Locale.US)}",
    granted.toString()
)
