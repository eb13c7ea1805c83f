/*
 * Receives loaded flight lists and flight totals, either of which may be null.
 */
package app.flights

import io.norvotec.insurance.model.UserFlight

interface FlightsCallback {
    fun onFlightsLoaded(flights: List<UserFlight>?)

    fun onTotalFlightsLoaded(totalFlights: Int?)
}
