/*
 * Passenger categories from JSON codes with age ranges in years; neighbouring ranges share a
 * bound, such as 11 for CHILD and ADULT.
 */
package io.norvotec.insurance.model

import com.google.gson.annotations.SerializedName

enum class TicketPassengerType(val minYears: Int, val maxYears: Int) {
    @SerializedName("ADT")
    ADULT(11, 120),

    @SerializedName("CHD")
    CHILD(2, 11),

    @SerializedName("INF")
    INFANT(0, 2),

    @SerializedName("UNKNOWN")
    UNKNOWN(0, 0)
}
