/*
 * Referral event sent under "referral_opened" with both bonus percentages.
 */
package app.analytics.events

class ReferralOpenedEvent(refereeBonusPercent: Int?, referrerBonusPercent: Int?) :
    ReferralBonusEvent("referral_opened", refereeBonusPercent, referrerBonusPercent)
