/*
 * Shared base for the referral events: each subclass supplies its own event name and the two
 * optional bonus percentages.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

open class ReferralBonusEvent(name: String, refereeBonusPercent: Int?, referrerBonusPercent: Int?) :
    BundleEvent(name) {

    /**
     * The referee percent goes to "give_bonus" and the referrer percent to "receive_bonus"; a null
     * percent leaves its key out.
     */
    override val bundleInitializer: (@JvmSuppressWildcards Bundle) -> Unit = {
        refereeBonusPercent?.let { bonus -> it.putInt("give_bonus", bonus) }
        referrerBonusPercent?.let { bonus -> it.putInt("receive_bonus", bonus) }
    }
}
