/*
 * Holds the ids of successfully processed trips; the list defaults to null rather than empty.
 */
package io.norvotec.insurance.net.model

data class UpdateMultipleTripsResult(
    val successfullyProcessedTripsIds: List<String>? = null
)
