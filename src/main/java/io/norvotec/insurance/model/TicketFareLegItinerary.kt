/*
 * One itinerary of a leg as an ordered list of segments, which toLegSummary condenses into a leg
 * summary.
 */
package io.norvotec.insurance.model

import java.io.Serializable
import java.util.ArrayList

import com.google.gson.annotations.SerializedName

class TicketFareLegItinerary(
  @SerializedName("id") val id: String?,
  @SerializedName("totalTravelTimeInMinutes") val totalTravelTimeInMinutes: Int?,
  @SerializedName("segments") val segments: ArrayList<TicketFareLegItinerarySegment>?
) : Serializable {
  fun toLegSummary(): TicketFareLegSummary {
    // Layovers keep segment order and skip segments without one; departure time and cabin class
    // come from the first segment, arrival time from the last, and both times drop their date.
    // Null segments give nulls throughout, while empty segments give an empty layover list.
    return TicketFareLegSummary(
      segments?.mapNotNull { s -> s.layover }?.let { ArrayList(it) },
      totalTravelTimeInMinutes,
      segments?.firstOrNull()?.localDepartureTime?.toLocalTime(),
      segments?.lastOrNull()?.localArrivalTime?.toLocalTime(),
      segments?.firstOrNull()?.cabinClass)
  }
}
