/*
 * Holds a user's identity, payout details, preferences and referral bonus amounts, and derives
 * answers from them. Payout validity requires the chosen payment method to match its own non-blank
 * field. One-click agreement eligibility combines terms acceptance, profile checks and matching
 * boarding pass names. The userId and percent properties are recomputed on every access.
 */
package io.norvotec.insurance.model

import app.util.isNonBlank
import app.util.isNotEmptyText
import app.util.isValidEmail
import java.io.Serializable
import java.math.BigDecimal
import java.util.ArrayList

/**
 * hasEverAcceptedTc and userSubscription have no defaults, so every constructor call must pass
 * them, even as null.
 */
data class User(val deviceId: String? = null,
                val id: String? = null,
                val firebaseId: String? = null,
                val email: String? = null,
                val username: String? = null,
                val firstName: String? = null,
                val lastName: String? = null,
                val pictureUrl: String? = null,
                val iban: String? = null,
                val bitcoinWallet: String? = null,
                val hasAgencyWithCredit: Boolean? = null,
                val defaultPaymentMethod: PaymentMethod? = null,
                val notificationPreferences: NotificationPreferences? = null,
                val hasEverAcceptedTc: Boolean?,
                val userSubscription: UserSubscription?,
                val userReferralBonuses: ArrayList<UserReferralBonus>? = null,
                val ticketReferrerBonus: BigDecimal? = null,
                val ticketRefereeBonus: BigDecimal? = null,
                val abTestCohort: String? = null,
                val ticketReferrerNeededReferralsCount: Int = 3) : Serializable {

    /**
     * Only the field matching the default method counts: a filled bitcoinWallet with IBAN as
     * default still gives false, and a null default always gives false.
     */
    fun hasValidActivePaymentMethod(): Boolean {
        if (defaultPaymentMethod == PaymentMethod.IBAN && iban.isNullOrBlank().not()) {
            return true
        }

        if (defaultPaymentMethod == PaymentMethod.BITCOIN && bitcoinWallet.isNullOrBlank().not()) {
            return true
        }

        return false
    }

    // Blank boarding pass names are not compared against the profile
    fun isEligibleForOneClickAgreement(boardingPassFirstName: String?, boardingPassLastName: String?): Boolean {
        // A null hasEverAcceptedTc counts as not accepted, and name matching is exact,
        // case-sensitive equality.
        return (hasEverAcceptedTc == true)
                && this.firstName.isNonBlank()
                && this.lastName.isNotEmptyText()
                && this.email.isValidEmail()
                && (boardingPassFirstName.isNullOrBlank() || this.firstName == boardingPassFirstName)
                && (boardingPassLastName.isNullOrBlank() || this.lastName == boardingPassLastName)
    }

    val userId: UserId? get() {
        // Returns null when deviceId or id is null, since the early return exits the whole
        // getter; firebaseId may still be null in the result.
        return UserId(deviceId ?: return null, id
                ?: return null, firebaseId)
    }

    /**
     * Depends only on firebaseId being non-null, whatever deviceId and id hold.
     */
    val isLoggedIn: Boolean
        get() = firebaseId != null

    /**
     * Scales the fraction to a percent and truncates it, so 0.15 gives 15 and 0.125 gives 12.
     */
    val ticketRefereeBonusPercent: Int?
        get() = ticketRefereeBonus?.multiply(BigDecimal(100))?.toInt()

    val ticketReferrerBonusPercent: Int?
        get() = ticketReferrerBonus?.multiply(BigDecimal(100))?.toInt()
}
