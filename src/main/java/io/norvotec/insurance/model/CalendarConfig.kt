/*
 * Holds mutable, nullable calendar settings read from JSON: month offsets for a start and an end
 * date, and regex strings for a title and an organizer.
 */
package io.norvotec.insurance.model

import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class CalendarConfig(
    @SerializedName("startDateMonthOffset")
    var startDateMonthOffset: Int? = null,

    @SerializedName("endDateMonthOffset")
    var endDateMonthOffset: Int? = null,

    @SerializedName("titleRegex")
    var titleRegex: String? = null,

    @SerializedName("organizerRegex")
    var organizerRegex: String? = null
) : Serializable
