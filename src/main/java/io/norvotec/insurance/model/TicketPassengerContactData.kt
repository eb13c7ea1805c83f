/*
 * Passenger contact details; the two flags, read from JSON keys unlike their property names, mark
 * refused email or phone contact.
 */
package io.norvotec.insurance.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class TicketPassengerContactData(
    @SerializedName("email") val email: String?,
    @SerializedName("emailCommunicationRefused") val emailRefused: Boolean,
    @SerializedName("phone") val phone: String?,
    @SerializedName("phoneNumberRefused") val phoneRefused: Boolean,
) : Serializable
