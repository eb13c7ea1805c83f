/*
 * Serializable booking record pairing an id with nullable payment and ticket parts, each mapped by
 * its JSON field name.
 */
package io.norvotec.insurance.net.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class Booking(

    @SerializedName("id")
    val id: String?,

    @SerializedName("payment")
    val payment: BookingPayment?,

    @SerializedName("ticket")
    val ticket: BookingTicket?

) : Serializable
