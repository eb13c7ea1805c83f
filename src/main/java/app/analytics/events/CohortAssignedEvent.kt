/*
 * Builds a "cohort_assigned" event with the cohort string and where it came from.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

class CohortAssignedEvent(cohort: String, source: CohortSource): BundleEvent("cohort_assigned") {

    /**
     * CohortSource keeps the default enum toString, so "source" holds "AB_TEST" or
     * "AUTO_ASSIGNED".
     */
    override val bundleInitializer: (@JvmSuppressWildcards Bundle) -> Unit = {
        it.putString("cohort", cohort)
        it.putString("source", source.toString())
    }
}
