/*
 * Gson-mapped fare for a whole ticket, whose legs map groups lists of legs under string keys.
 * replaceLegs builds a new fare instead of changing this one, and it rebuilds the summary from the
 * new legs so that summary and legs stay in step.
 */
package io.norvotec.insurance.model

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

import com.google.gson.annotations.SerializedName

class TicketFare(
  @SerializedName("airline") val airline: TicketFareAirline?,
  @SerializedName("fareId") val fareId: String?,
  @SerializedName("sessionId") val sessionId: String?,
  @SerializedName("legs") val legs: HashMap<String, ArrayList<TicketFareLeg>>?,
  @SerializedName("summary") val summary: TicketFareSummary?,
  @SerializedName("ticketTotalPrice") val ticketTotalPrice: TicketFarePrice?,
  @SerializedName("displayPrices") val displayPrices: TicketFareDisplayPrices?
) : Serializable {
  /**
   * Airline, ids and prices are carried over unchanged; only legs and the derived summary differ.
   */
  fun replaceLegs(legs: HashMap<String, ArrayList<TicketFareLeg>>?): TicketFare {
    return TicketFare(airline, fareId, sessionId, legs, TicketFareSummary.fromFareLegs(legs),
      ticketTotalPrice, displayPrices)
  }

  companion object {
    /**
     * Keys expected in the legs map for the outbound and return legs.
     */
    const val LEG_NUMBER_OUTBOUND = "1"
    const val LEG_NUMBER_RETURN = "2"
  }
}
