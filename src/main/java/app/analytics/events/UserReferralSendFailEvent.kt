/*
 * Reports a failed user referral send with its reason.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

class UserReferralSendFailEvent(private val reason: FailureReason): BundleEvent("user_referral_send_fail") {
	/**
	 * The reason string comes from FailureReason's toString().
	 */
	override val bundleInitializer: (Bundle.() -> Unit) = {
		putString("reason", reason.toString())
	}
}
