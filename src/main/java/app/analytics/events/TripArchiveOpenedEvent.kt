/*
 * Builds a "trip_archive_opened" event with an optional permission flag.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

class TripArchiveOpenedEvent(private val isAllowed: Boolean?): BundleEvent("trip_archive_opened") {
    /**
     * A null flag leaves out "is_allowed", so a reader can tell an unknown state from false.
     */
    override val bundleInitializer: (@JvmSuppressWildcards Bundle) -> Unit = {
        isAllowed?.let { value ->
            it.putBoolean("is_allowed", value)
        }
    }
}
