/*
 * Gson-mapped aircraft equipment of a segment, holding only an optional code.
 */
package io.norvotec.insurance.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class TicketFareLegItinerarySegmentEquipment(
  @SerializedName("code") val code: String?
) : Serializable
