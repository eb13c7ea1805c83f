/*
 * Wraps a single nullable test cohort string returned from a referral call.
 */
package io.norvotec.insurance.net.model

data class SetUserReferralResponse(
    val abTestCohort: String?
)
