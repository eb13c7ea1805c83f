/*
 * Error payload that Gson maps from the server's JSON. Only errorCode can be read from outside,
 * while toString shows every field.
 */
package net.gardanex

import com.google.gson.annotations.SerializedName
import java.util.Date

class ErrorBody {
    @SerializedName("status")
    private var status: String? = null

    @SerializedName("message")
    private var message: String? = null

    @SerializedName("errorCode")
    var errorCode = 0
        private set

    @SerializedName("errors")
    private var errors: ArrayList<String>? = null
    @SerializedName("timestamp")
    private var timestamp: Date? = null

    override fun toString(): String {
        return "ErrorBody{status=$status, message=$message errorCode=$errorCode, errors=$errors, timestamp=$timestamp}"
    }
}
