package io.norvotec.insurance.net.model

import com.google.gson.annotations.SerializedName

/***
 * Used for sending a request to the backend to book (purchase/pay) a ticket
 * @param ticket the ticket information to be booked
 */
class CreateBookingRequest(
    @SerializedName("ticket")
    val ticket: CreateBookingTicketInfo
)
