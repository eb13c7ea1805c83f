/*
 * Enumerates referral campaigns, with TICKETS as the only constant.
 */
package io.norvotec.insurance.net.model

enum class UserReferralCampaign {
    TICKETS
}
