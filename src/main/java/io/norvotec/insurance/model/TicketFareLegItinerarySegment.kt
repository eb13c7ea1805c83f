/*
 * Gson-mapped single flight within an itinerary, holding its airports, local times, carrier,
 * flight number, cabin, adult and infant baggage allowances, aircraft equipment and an optional
 * layover.
 */
package io.norvotec.insurance.model

import java.io.Serializable
import java.time.LocalDateTime

import com.google.gson.annotations.SerializedName

class TicketFareLegItinerarySegment(
  @SerializedName("id") val id: Int?,
  @SerializedName("externalId") val externalId: String,
  @SerializedName("departureAirport") val departureAirport: TicketFareAirport?,
  @SerializedName("localDepartureTime") val localDepartureTime: LocalDateTime?,
  @SerializedName("arrivalAirport") val arrivalAirport: TicketFareAirport?,
  @SerializedName("localArrivalTime") val localArrivalTime: LocalDateTime?,
  @SerializedName("flightTimeInMinutes") val flightTimeInMinutes: Int?,
  @SerializedName("airline") val airline: TicketFareAirline?,
  @SerializedName("flightNumber") val flightNumber: Int?,
  @SerializedName("numberOfTechnicalStops") val numberOfTechnicalStops: Int?,
  @SerializedName("cabinClass") val cabinClass: TicketCabinClass?,
  @SerializedName("baggageAllowance") val baggageAllowance: BaggageAllowance?,
  @SerializedName("infantBaggageAllowance") val infantBaggageAllowance: BaggageAllowance?,
  @SerializedName("equipment") val equipment: TicketFareLegItinerarySegmentEquipment?,
  @SerializedName("layover") val layover: TicketFareLayover?
) : Serializable
