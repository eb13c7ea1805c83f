/*
 * Wraps a single nullable referral link value, null by default.
 */
package io.norvotec.insurance.net.model

data class UserReferralLinks(
    val value: String? = null
)
