/*
 * Lists the ways a cohort can be assigned, as reported by CohortAssignedEvent.
 */
package app.analytics.events

enum class CohortSource {
    AB_TEST,
    AUTO_ASSIGNED;
}
