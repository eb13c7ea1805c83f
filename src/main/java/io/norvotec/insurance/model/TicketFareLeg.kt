/*
 * Gson-mapped leg of a fare, holding its cabin class, candidate itineraries and local departure
 * and arrival times.
 */
package io.norvotec.insurance.model

import java.io.Serializable
import java.time.LocalDateTime
import java.util.ArrayList

import com.google.gson.annotations.SerializedName

class TicketFareLeg(
  @SerializedName("cabinClass") val cabinClass: TicketCabinClass?,
  @SerializedName("itineraries") val itineraries: ArrayList<TicketFareLegItinerary>?,
  @SerializedName("legLocalArrivalTime") val legLocalArrivalTime: LocalDateTime?,
  @SerializedName("legLocalDepartureTime") val legLocalDepartureTime: LocalDateTime?
) : Serializable {
  /**
   * Returns a new leg with the given itineraries; the other fields are passed to it as they are,
   * so this leg stays unchanged.
   */
  fun replaceItineraries(itineraries: ArrayList<TicketFareLegItinerary>?): TicketFareLeg {
    return TicketFareLeg(cabinClass, itineraries, legLocalArrivalTime, legLocalDepartureTime)
  }
}
