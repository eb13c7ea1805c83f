package io.norvotec.insurance.net.model

/**
 * Type and value of the representation requested for a trip.
 */
data class RequestRepresentation(
    val representationType: String,
    val representationValue: String
)
