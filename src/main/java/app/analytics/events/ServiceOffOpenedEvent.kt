/*
 * Builds a "service_off_opened" event tagged with a permission state.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

class ServiceOffOpenedEvent(private val type: PermissionState): BundleEvent("service_off_opened") {
    /**
     * The state's lower-case text, such as "not_allowed", is stored under the "validity" key.
     */
    override val bundleInitializer: (@JvmSuppressWildcards Bundle) -> Unit = {
        it.putString("validity", type.toString())
    }
}
