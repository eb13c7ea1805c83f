package io.norvotec.insurance.net.model

import com.google.gson.annotations.SerializedName as c

/***
 * Used for sending a request to the backend to book (purchase/pay) a ticket
 * @param ticket the ticket information to be booked
 */
class CreateBookingRequest(
    @c("ticket")
    val ticket: CreateBookingTicketInfo
)
