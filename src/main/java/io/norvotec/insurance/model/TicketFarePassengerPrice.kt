/*
 * Holds the price figures for one passenger type within a fare, filled by Gson through the
 * serialized names; every field is nullable, so absent JSON keys stay null.
 */
package io.norvotec.insurance.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class TicketFarePassengerPrice(
    @SerializedName("count") val count: Int?,
    @SerializedName("margin") val margin: Money?,
    @SerializedName("passengerType") val passengerType: TicketPassengerType?,
    @SerializedName("price") val price: Money?,
    @SerializedName("tax") val tax: Money?,
    @SerializedName("fee") val fee: Money?,
    @SerializedName("serviceFee") val serviceFee: Money?,
    @SerializedName("combinedPrice") val combinedPrice: Money?,
) : Serializable
