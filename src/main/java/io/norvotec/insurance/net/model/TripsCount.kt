/*
 * Wraps a single nullable count of trips from a response.
 */
package io.norvotec.insurance.net.model

data class TripsCount(
    val count: Int?
)
