package io.norvotec.insurance.net.model

/**
 * Both fields are nullable; a missing hasUpdates is read as no updates.
 */
data class PostCalendarEventsResponse(
    val hasUpdates: Boolean?,
    val newTripsCount: Int?
)
