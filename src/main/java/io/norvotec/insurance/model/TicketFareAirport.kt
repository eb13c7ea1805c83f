/*
 * Airport reference read by Gson; code and city may each be null.
 */
package io.norvotec.insurance.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class TicketFareAirport(
  @SerializedName("code") val code: String?,
  @SerializedName("city") val city: String?
) : Serializable
