/*
 * Holds one trip's traveler names, coverage amounts, protection state, arrival times and flights
 * as a single immutable, Java-serializable value. Only the id is required; every other property is
 * nullable, so readers must handle absent data.
 */
package io.norvotec.insurance.model

import java.io.Serializable
import java.math.BigDecimal
import java.util.Date

/**
 * As a data class, its equals, hashCode and copy cover all constructor properties. Only
 * userReferralBonuses has a default, so callers may leave it out. Java serialization throws if any
 * non-null value held here isn't Serializable.
 */
data class Trip(
        val boardingPassFirstName: String?,
        val boardingPassLastName: String?,
        val coverageMinutes: Int?,
        val coverageReward: BigDecimal?,
        val coverageCurrency: Currency?,
        val coverages: Map<Int, BigDecimal>?,
        val coveragesBtc: Map<Int, BigDecimal>?,
        val btcEurExchangeRate: BigDecimal?,
        val id: String,
        val protectionStatus: ProtectionStatus?,
        val protectionEligibility: ProtectionEligibility?,
        val protectionFulfillment: Boolean?,
        val scheduledArrivalTime: Date?,
        val tcAccepted: Boolean?,
        val tripStatus: TripStatus?,
        val tripTimeStatus:TimeStatus?,
        val localActualArrivalTime: NorvotecLocalDateTime?,
        val localScheduleArrivalTime: NorvotecLocalDateTime?,
        val userFlights: List<FlightSummary>?,
        val userHasEverAcceptedTc: Boolean?,
        val canBeArchived: Boolean?,
        val protectionDisableRequested: Boolean?,
        val protectionStatusDisable: ProtectionStatusDisable?,
        val existing: Boolean?,
        val premiumWin: Boolean?,
        val premiumTrip: Boolean?,
        val tierReimbursementView: PremiumTierReimbursement?,
        val userReferralBonuses: List<UserReferralBonus>? = null
) : Serializable
