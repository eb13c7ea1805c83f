/*
 * Holds the session id and fare list from a fare search; either may be null.
 */
package io.norvotec.insurance.net.model

import io.norvotec.insurance.model.TicketFare

import java.io.Serializable
import java.util.ArrayList

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName keeps the JSON key fixed even if a property is renamed.
 */
class TicketFareSearchResponse(
        @SerializedName("sessionId")
        val sessionId: String?,
        @SerializedName("fares")
        val fares: ArrayList<TicketFare>?
) : Serializable
