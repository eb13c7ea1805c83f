/*
 * Location kinds with their JSON names; autocomplete entries map UNKNOWN to AIRPORT when building
 * requests.
 */
package io.norvotec.insurance.model

import com.google.gson.annotations.SerializedName

enum class TicketSearchLocationType {
    @SerializedName("CITY")
    CITY,

    @SerializedName("AIRPORT")
    AIRPORT,

    @SerializedName("UNKNOWN")
    UNKNOWN
}
