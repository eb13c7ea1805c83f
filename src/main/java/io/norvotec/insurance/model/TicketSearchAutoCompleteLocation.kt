/*
 * Models one Gson-parsed autocomplete entry, which is an airport or a city that may nest airports.
 * It turns the entry into a label via toString or into a request TicketSearchLocation, and both
 * paths get the code through getCode, which falls back to nested airports.
 */
package io.norvotec.insurance.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

open class TicketSearchAutoCompleteLocation : Serializable {

    /**
     * Sends CITY only for a city with its own code. A city known only through its airports, and
     * any UNKNOWN entry, goes out as AIRPORT.
     */
    private val searchLocationType: TicketSearchLocationType
        get() {
            if (type == TicketSearchLocationType.CITY && actualCode != null) {
                return TicketSearchLocationType.CITY
            }
            return TicketSearchLocationType.AIRPORT
        }


    @SerializedName("city")
    var city: String? = null

    @SerializedName("countryCode")
    var countryCode: String? = null

    @SerializedName("countryName")
    var countryName: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("airports")
    var airports: List<TicketSearchAutoCompleteLocation>? = null
        private set

    @SerializedName("code")
    var actualCode: String? = null
    var type: TicketSearchLocationType = TicketSearchLocationType.AIRPORT

    /**
     * Equality and hash use actualCode alone, so two entries with null actualCode are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TicketSearchAutoCompleteLocation
        if (actualCode != other.actualCode) return false
        return true
    }

    override fun hashCode(): Int {
        return actualCode?.hashCode() ?: 0
    }

    override fun toString(): String {
        val name = name.orEmpty()
        // Example: an AIRPORT with name "A" and code "B" gives "A (B)", and a city with country
        // "C" gives "A, C (B)".
        val code = getCode()?.let { "($it)" }.orEmpty()
        return if (type == TicketSearchLocationType.AIRPORT) {
            "$name $code"
        } else {
            val country = countryName.orEmpty()
            val delimiter = if (name.isNotBlank() && country.isNotBlank()) ", " else ""
            "$name$delimiter$country $code"
        }
    }

    fun getCode(): String? {
        return actualCode ?: airports?.firstOrNull()?.getCode()
    }

    fun toTicketSearchLocation() =
        TicketSearchLocation(iata = this.getCode(),
            type = this.searchLocationType)
}
