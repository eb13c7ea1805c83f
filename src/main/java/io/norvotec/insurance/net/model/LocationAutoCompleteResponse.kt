/*
 * Autocomplete response split into two separate lists, cities and airports, each from its own JSON
 * field.
 */
package io.norvotec.insurance.net.model

import io.norvotec.insurance.model.TicketSearchAutoCompleteAirport
import io.norvotec.insurance.model.TicketSearchAutoCompleteCity

import com.google.gson.annotations.SerializedName

/**
 * Either list stays null when its JSON field is absent, so both need checks.
 */
class LocationAutoCompleteResponse(
    @SerializedName("cities")
    val cities:   List<TicketSearchAutoCompleteCity>?,
    @SerializedName("airports")
    val airports: List<TicketSearchAutoCompleteAirport>?
)
