/*
 * Sends a fare id, its itinerary ids and the search session id together.
 */
package io.norvotec.insurance.net.model

import java.io.Serializable
import java.util.HashSet

import com.google.gson.annotations.SerializedName

/**
 * Itinerary ids travel as a HashSet, so a duplicate id is sent only once.
 */
class TicketFareVerificationRequest(
        @SerializedName("fareId")
        val fareId: String?,
        @SerializedName("itineraryIds")
        val itineraryIds: HashSet<String>?,
        @SerializedName("sessionId")
        val sessionId: String?
) : Serializable
