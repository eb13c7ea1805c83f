/*
 * Flight search request body combining options, passenger groups and route segments, each nullable
 * and serialized under its annotated name.
 */
package io.norvotec.insurance.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class TicketSearchRequest(
    @SerializedName("options")
    val options: TicketSearchOptions?,
    @SerializedName("passengers")
    val passengers: ArrayList<TicketSearchPassengers>?,
    @SerializedName("segments")
    val segments: ArrayList<TicketSearchSegment>?
) : Serializable
