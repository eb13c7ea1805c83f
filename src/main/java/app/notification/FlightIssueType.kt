/*
 * Kinds of flight issue, each read from and written to JSON by Gson under the constant's own name.
 */
package app.notification

import com.google.gson.annotations.SerializedName

enum class FlightIssueType {
    @SerializedName("MISSED_CONNECTION")
    MISSED_CONNECTION,

    @SerializedName("CANCELLED")
    CANCELLED,

    @SerializedName("DELAYED")
    DELAYED
}
