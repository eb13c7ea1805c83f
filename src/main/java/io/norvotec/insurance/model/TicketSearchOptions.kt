/*
 * Request search options, holding only the cabin class, serialized as cabinClass.
 */
package io.norvotec.insurance.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class TicketSearchOptions(
    @SerializedName("cabinClass")
    val cabinClass: TicketCabinClass?
) : Serializable
