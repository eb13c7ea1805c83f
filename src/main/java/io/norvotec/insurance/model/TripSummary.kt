/*
 * Bundles a trip id and its nullable flight list with optional coverage bounds and keyed coverage
 * maps (each also in a Btc form), an exchange rate, boarding-pass names and a duration; implements
 * Serializable.
 */
package io.norvotec.insurance.model

import java.io.Serializable
import java.math.BigDecimal

/**
 * Only id, userFlights and tripDuration have no default, so callers must pass them, even as null;
 * every other field defaults to null.
 */
data class TripSummary (

    val id: String,

    val userFlights: ArrayList<FlightSummary>?,

    val coverageMin: BigDecimal? = null,

    val coverageMax: BigDecimal? = null,

    val coverages: Map<Int, BigDecimal>? = null,

    val coverageMinBtc: BigDecimal? = null,

    val coverageMaxBtc: BigDecimal? = null,

    val coveragesBtc: Map<Int, BigDecimal>? = null,

    val btcEurExchangeRate: BigDecimal? = null,

    val boardingPassFirstName: String? = null,

    val boardingPassLastName: String? = null,

    val tripDuration: TimeDuration?

) : Serializable
