/*
 * Carries a passenger's flight booking record, with seat, coverage, protection status and trip
 * details, as an immutable data class with value equality, copy and Java serialization.
 */
package io.norvotec.insurance.model

import java.io.Serializable
import java.math.BigDecimal
import java.util.Date

/**
 * Every property is nullable and defaults to null, so callers may pass any subset by name. Java
 * serialization also needs the referenced objects, such as Flight, to be serializable.
 */
data class UserFlight(
    val boardingPass: String? = null,
    val coverageMinutes: Int? = null,
    val coverageReward: BigDecimal? = null,
    val coverageCurrency: Currency? = null,
    val coverages: Map<Int, BigDecimal>? = null,
    val flight: Flight? = null,
    val gate: String? = null,
    val id: String? = null,
    val protectionStatus: ProtectionStatus? = null,
    val protectionEligibility: ProtectionEligibility? = null,
    val tripStatus: TripStatus? = null,
    val seatClass: SeatClass? = null,
    val seatNumber: String? = null,
    val tcAcceptedTime: Date? = null,
    val tripId: String? = null,
    val userFirstName: String? = null,
    val userId: String? = null,
    val userLastName: String? = null,
    val canBeArchived: Boolean? = null,
    val maxCoverageMin: Int? = null,
    val premiumTrip: Boolean? = null,
    val premiumTripCompensation: BigDecimal? = null,
    val tripDestination: String? = null
) : Serializable
