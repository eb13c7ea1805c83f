/*
 * Serializable value pairing a flight with its two airports; only the boarding-pass fields can
 * change after construction.
 */
package io.norvotec.insurance.model

import java.io.Serializable

data class FlightSummary(
        val id: String?,
        val flight: Flight?,
        var hasBoardingPass: Boolean?,
        var boardingPass: String?,
        val fromAirport: AirportSummary?,
        val toAirport: AirportSummary?
) : Serializable
