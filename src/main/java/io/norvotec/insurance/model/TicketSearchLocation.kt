/*
 * Request location for a search segment: a code sent as iata and its location type.
 */
package io.norvotec.insurance.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class TicketSearchLocation(
    @SerializedName("iata")
    val iata: String?,
    @SerializedName("type")
    val type: TicketSearchLocationType?
) : Serializable
