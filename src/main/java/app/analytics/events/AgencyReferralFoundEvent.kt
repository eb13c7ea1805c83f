/*
 * Builds an "agency_referral_found" event that carries two flags from the constructor into its
 * bundle.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

class AgencyReferralFoundEvent(
    private val isNewRegistration: Boolean,
    private val isUniqueDeviceId: Boolean
) : BundleEvent("agency_referral_found") {
    /**
     * Both booleans are always written, so false values appear in the bundle rather than being
     * left out.
     */
    override val bundleInitializer: (@JvmSuppressWildcards Bundle) -> Unit = {
        it.putBoolean("is_new_registration", isNewRegistration)
        it.putBoolean("is_unique_device_id", isUniqueDeviceId)
    }
}
