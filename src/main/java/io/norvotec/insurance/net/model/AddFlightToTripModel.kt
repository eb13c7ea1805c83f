package io.norvotec.insurance.net.model

import io.norvotec.insurance.model.DayMonthYear

/**
 * Every field defaults to null, so callers may send only what is known; same shape as
 * CreateTripModel.
 */
data class AddFlightToTripModel(
    /**
     * flight ticket, boarding pass numbers
     */
    val boardingPassList: List<String>? = null,

    /**
     * date of flight, can be null
     */
    val flightDate: DayMonthYear? = null,

    /**
     * flight number with airlines code
     * for example: EW-7412
     */
    val flightNumber: String? = null
)
