/*
 * Pairs a required test cohort string with an installation id for one request.
 */
package io.norvotec.insurance.net.model

data class SetUserAbTestCohortModel(
    val abTestCohort: String,
    val installationId: String
)
