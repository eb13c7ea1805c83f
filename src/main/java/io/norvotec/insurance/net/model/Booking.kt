package io.norvotec.insurance.net.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName as c

/**
 * Every field is nullable, so callers must handle missing payment or ticket.
 */
class Booking(

    @c("id")
    val id: String?,

    @c("payment")
    val payment: BookingPayment?,

    @c("ticket")
    val ticket: BookingTicket?

) : Serializable
