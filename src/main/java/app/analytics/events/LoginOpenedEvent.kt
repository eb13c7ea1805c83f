/*
 * Builds the "login_opened" event with one "via" value from PremiumSource.toString(); the inner
 * writer reads the outer event's via field.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

class LoginOpenedEvent(private val via: PremiumSource) : BundleEvent("login_opened") {

    override val bundleInitializer: (Bundle) -> Unit = LoginOpenedWriter()

    inner class LoginOpenedWriter : (Bundle) -> Unit {
        override fun invoke(bundle: Bundle) {
            bundle.putVia()
        }

        private fun Bundle.putVia() = putString("via", via.toString())
    }
}
