package io.norvotec.insurance.net.model

import io.norvotec.insurance.model.TicketFare

import java.io.Serializable
import java.util.ArrayList

import com.google.gson.annotations.SerializedName as c

/**
 * Annotated names keep the wire keys stable even if properties are renamed.
 */
class TicketFareSearchResponse(
        @c("sessionId")
        val sessionId: String?,
        @c("fares")
        val fares: ArrayList<TicketFare>?
) : Serializable
