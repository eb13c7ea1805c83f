/*
 * Serializable ticket part of a Booking: a nullable id and a BookingTicketStatus, both read by
 * JSON name.
 */
package io.norvotec.insurance.net.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class BookingTicket(
    @SerializedName("id")
    val id: String?,
    @SerializedName("status")
    val status: BookingTicketStatus?
) : Serializable
