/*
 * Builds a "ticket_unavailable_subscribed" event with the email the user subscribed with.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

class TicketUnavailableSubscribedEvent(val email: String) : BundleEvent("ticket_unavailable_subscribed") {
    /**
     * The email is stored exactly as passed in, under the "email" key.
     */
    override val bundleInitializer: (@JvmSuppressWildcards Bundle) -> Unit = {
        it.putString("email", email)
    }
}
