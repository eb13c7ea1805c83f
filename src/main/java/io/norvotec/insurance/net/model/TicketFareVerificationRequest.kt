package io.norvotec.insurance.net.model

import java.io.Serializable
import java.util.HashSet

import com.google.gson.annotations.SerializedName as c

/**
 * A HashSet makes duplicate itinerary ids collapse to one before sending.
 */
class TicketFareVerificationRequest(
        @c("fareId")
        val fareId: String?,
        @c("itineraryIds")
        val itineraryIds: HashSet<String>?,
        @c("sessionId")
        val sessionId: String?
) : Serializable
