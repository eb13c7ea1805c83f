package io.norvotec.insurance.net.model

import w6.c

/***
 * Used for sending a request to the backend to book (purchase/pay) a ticket
 * @param ticket the ticket information to be booked
 */
class CreateBookingRequest(
    @c("ticket")
    val ticket: CreateBookingTicketInfo
)
