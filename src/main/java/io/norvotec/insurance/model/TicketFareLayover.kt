/*
 * Gson-mapped stopover: the airport and its length in minutes, both optional.
 */
package io.norvotec.insurance.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class TicketFareLayover(
  @SerializedName("airport") val airport: TicketFareAirport?,
  @SerializedName("durationInMinutes") val durationInMinutes: Int?
) : Serializable
