/*
 * Describes one flight as a Java-serializable data class holding the flight number, status, origin
 * and destination airports, departure terminal, scheduled times and duration.
 */
package io.norvotec.insurance.model

import java.io.Serializable
import java.util.Date

/**
 * Every property is nullable and defaults to null, so any subset can be passed by name.
 */
data class Flight(
    val id: String? = null,
    val flightNumber: String? = null,
    val flightStatus: FlightStatus? = null,
    val from: AirportSummary? = null,
    val fromTerminal: String? = null,
    val fromGateChanged: Boolean? = null,
    val scheduleArrivalTime: Date? = null,
    val scheduleDepartureTime: Date? = null,
    val localScheduleArrivalTime: NorvotecLocalDateTime? = null,
    val localScheduleDepartureTime: NorvotecLocalDateTime? = null,
    val to: AirportSummary? = null,
    val flightDuration: TimeDuration? = null
) : Serializable
