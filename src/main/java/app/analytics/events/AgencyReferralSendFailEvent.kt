/*
 * Builds an "agency_referral_send_fail" event tagged with the failure reason.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

class AgencyReferralSendFailEvent(private val reason: FailureReason): BundleEvent("agency_referral_send_fail") {
    /**
     * FailureReason keeps the default enum toString, so the value is the constant name, such as
     * "NO_INTERNET".
     */
    override val bundleInitializer: (@JvmSuppressWildcards Bundle) -> Unit = {
        it.putString("reason", reason.toString())
    }
}
