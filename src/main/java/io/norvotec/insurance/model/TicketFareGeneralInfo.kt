/*
 * Trip-wide fare attributes built from a whole fare and one leg's summary.
 */
package io.norvotec.insurance.model

import java.io.Serializable

/** Fare attributes across the entire trip **/
class TicketFareGeneralInfo(
  val airline: TicketFareAirline?,
  val baggageAllowance: BaggageAllowance?,
  val cabinClass: TicketCabinClass?,
  val ticketTotalPrice: TicketFarePrice?,
  val displayPrices: TicketFareDisplayPrices?
) : Serializable {
  companion object {
    /**
     * Airline, baggage allowance and prices come from the fare, cabin class from the leg summary;
     * a null input leaves its fields null.
     */
    fun fromFareLeg(fare: TicketFare?,
      legSummary: TicketFareLegSummary?): TicketFareGeneralInfo {
      return TicketFareGeneralInfo(fare?.airline,
        fare?.summary?.baggageAllowance,
        legSummary?.cabinClass,
        fare?.ticketTotalPrice,
        fare?.displayPrices)
    }
  }
}
