/*
 * Reports a finished sign-in together with the provider used.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

/**
 * User signed in analytics event
 */
class LoginFinishedEvent(private val via: LoginProvider?): BundleEvent("login_finished") {
	/**
	 * A null provider is reported as "unknown"; otherwise the value is "google", "facebook" or
	 * "apple".
	 */
	override val bundleInitializer: Bundle.() -> Unit = {
		putString("via", via?.toString() ?: "unknown")
	}
}
