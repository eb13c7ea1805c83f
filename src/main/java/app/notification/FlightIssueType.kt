package app.notification

import com.google.gson.annotations.SerializedName as c

/**
 * Flight problem kinds; serialized names equal the constant names.
 */
enum class FlightIssueType {
    @c("MISSED_CONNECTION")
    MISSED_CONNECTION,

    @c("CANCELLED")
    CANCELLED,

    @c("DELAYED")
    DELAYED
}
