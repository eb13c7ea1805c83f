/*
 * Serializable payment part of a Booking: a nullable id and a BookingPaymentStatus, both read by
 * JSON name.
 */
package io.norvotec.insurance.net.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class BookingPayment(
    @SerializedName("id")
    val id: String?,
    @SerializedName("status")
    val status: BookingPaymentStatus?
) : Serializable
