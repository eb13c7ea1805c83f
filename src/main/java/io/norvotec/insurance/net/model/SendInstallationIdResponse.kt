/*
 * Carries a nullable uniqueness flag and test cohort returned for an installation id.
 */
package io.norvotec.insurance.net.model

data class SendInstallationIdResponse(
    val unique: Boolean?,
    val abTestCohort: String?
)
