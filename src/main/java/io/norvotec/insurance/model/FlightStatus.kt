/*
 * Holds one flight's timing and position state as a serializable value; every field is nullable
 * and defaults to null, so callers can build any subset with named arguments.
 */
package io.norvotec.insurance.model

import java.io.Serializable

data class FlightStatus(
        val id: String? = null,
        val delayMinutes: Int? = null,
        val newArrivalTime: String? = null,
        val newDepartureTime: String? = null,
        val pastFlight: Boolean? = null,
        val status: TimeStatus? = null,
        val bestDepartureTime: NorvotecLocalDateTime? = null,
        val bestArrivalTime: NorvotecLocalDateTime? = null,
        val departureDelayed: Boolean? = null,
        val arrivalDelayed: Boolean? = null,
        val positionStatus: PositionStatus? = null
) : Serializable
