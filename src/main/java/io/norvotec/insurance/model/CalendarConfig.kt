package io.norvotec.insurance.model

import java.io.Serializable
import com.google.gson.annotations.SerializedName as c

/**
 * All fields are optional and default to null, so a partial config deserializes without error.
 */
data class CalendarConfig(
    @c("startDateMonthOffset")
    var startDateMonthOffset: Int? = null,

    @c("endDateMonthOffset")
    var endDateMonthOffset: Int? = null,

    @c("titleRegex")
    var titleRegex: String? = null,

    @c("organizerRegex")
    var organizerRegex: String? = null
) : Serializable
