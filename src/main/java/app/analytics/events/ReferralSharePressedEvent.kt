/*
 * Referral event sent under "referral_share_pressed" with both bonus percentages.
 */
package app.analytics.events

class ReferralSharePressedEvent(refereeBonusPercent: Int?, referrerBonusPercent: Int?) :
    ReferralBonusEvent("referral_share_pressed", refereeBonusPercent, referrerBonusPercent)
