/*
 * An airline's code and name as read through Gson; both nullable.
 */
package io.norvotec.insurance.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class TicketFareAirline(
    @SerializedName("code") val code: String?,
    @SerializedName("name") val name: String?,
) : Serializable
