package io.norvotec.insurance.model

import com.google.gson.annotations.SerializedName as c

/**
 * Every field is nullable; an event may lack time, location or title.
 */
data class CalendarEvent(
    @c("eventDateTime")
    var eventDateTime: GmtTime? = null,

    @c("location")
    var location: String? = null,

    @c("title")
    var title: String? = null
)
