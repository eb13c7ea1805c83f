/*
 * Reports whether new unset trips exist and when that was last checked.
 */
package io.norvotec.insurance.net.model

import io.norvotec.insurance.model.GmtTime

data class TripsCreatedSince(
    val hasNewUnsetTrips: Boolean?,
    val lastCheckedAt: GmtTime?
)
