package io.norvotec.insurance.net.model

/**
 * The agency reference the user was referred by.
 */
data class ReferralAgencyModel(
    val agencyRefId: String
)
