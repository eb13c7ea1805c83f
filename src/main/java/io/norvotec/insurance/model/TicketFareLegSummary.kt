package io.norvotec.insurance.model

import java.io.Serializable
import java.time.LocalTime
import java.util.ArrayList

import com.google.gson.annotations.SerializedName

/** Fare attributes specific to the leg **/
class TicketFareLegSummary(
  @SerializedName("layovers") val layovers: ArrayList<TicketFareLayover>?,
  @SerializedName("totalTravelTimeInMinutes") val totalTravelTimeInMinutes: Int?,
  @SerializedName("localDepartureTime") val localDepartureTime: LocalTime?,
  @SerializedName("localArrivalTime") val localArrivalTime: LocalTime?,
  @SerializedName("cabinClass") val cabinClass: TicketCabinClass?
) : Serializable
