package app.events

import android.os.Bundle
import app.analytics.BundleEvent

/**
 * Sent with the full permission name, for example android.permission.CAMERA.
 */
class PermissionRequestedEvent(permission: String) : BundleEvent("permission_requested") {

    /**
     * The lambda captures the constructor parameter, and the class keeps no property for it.
     */
    override val bundleInitializer: (@JvmSuppressWildcards Bundle) -> Unit = {
        it.putString("permission", permission)
    }
}
