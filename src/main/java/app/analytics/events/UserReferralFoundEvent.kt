/*
 * Reports a found user referral with two flags.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

/**
 * User referral found
 */
class UserReferralFoundEvent(
	private val isNewRegistration: Boolean,
	private val isUniqueDeviceId: Boolean
): BundleEvent("user_referral_found") {
	/**
	 * Both flags are always written, so every event carries both keys.
	 */
	override val bundleInitializer: (Bundle.() -> Unit) = {
		putBoolean("is_new_registration", isNewRegistration)
		putBoolean("is_unique_device_id", isUniqueDeviceId)
	}
}
