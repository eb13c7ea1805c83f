package io.norvotec.insurance.net.model

/**
 * The referral id of the user who invited this one.
 */
data class RegisterReferralData(
    val userReferralId: String
)
