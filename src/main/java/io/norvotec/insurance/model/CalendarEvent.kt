/*
 * Holds an event's time, location and title, all nullable and mutable; unlike its sibling models
 * it is not Serializable.
 */
package io.norvotec.insurance.model

import com.google.gson.annotations.SerializedName

data class CalendarEvent(
    @SerializedName("eventDateTime")
    var eventDateTime: GmtTime? = null,

    @SerializedName("location")
    var location: String? = null,

    @SerializedName("title")
    var title: String? = null
)
