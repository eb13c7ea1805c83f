/*
 * One passenger group in a request: how many travellers of one passenger type.
 */
package io.norvotec.insurance.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class TicketSearchPassengers(
    @SerializedName("count")
    val count: Int?,
    @SerializedName("type")
    val type: TicketPassengerType?
) : Serializable
