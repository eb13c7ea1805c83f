package io.norvotec.insurance.net.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName as c

/**
 * Both fields are nullable; a payment may arrive without id or status.
 */
class BookingPayment(
    @c("id")
    val id: String?,
    @c("status")
    val status: BookingPaymentStatus?
) : Serializable
