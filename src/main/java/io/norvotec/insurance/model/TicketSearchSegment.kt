/*
 * One leg of a search: departure and destination locations and the departure date as a LocalDate,
 * all nullable.
 */
package io.norvotec.insurance.model

import java.io.Serializable
import java.time.LocalDate

import com.google.gson.annotations.SerializedName

class TicketSearchSegment(
    @SerializedName("departure")
    val departure: TicketSearchLocation?,
    @SerializedName("destination")
    val destination: TicketSearchLocation?,
    @SerializedName("departureDate")
    val departureDate: LocalDate?,
) : Serializable
