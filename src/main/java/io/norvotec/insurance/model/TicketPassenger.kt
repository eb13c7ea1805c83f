/*
 * Mutable passenger record whose fields all start null and can be set one at a time; isValid tells
 * whether the required ones are present.
 */
package io.norvotec.insurance.model

import java.io.Serializable
import java.time.LocalDate

import com.google.gson.annotations.SerializedName

class TicketPassenger(
    @SerializedName("contactData") var contactData: TicketPassengerContactData? = null,
    @SerializedName("dateOfBirth") var dateOfBirth: LocalDate? = null,
    @SerializedName("firstName") var firstName: String? = null,
    @SerializedName("lastName") var lastName: String? = null,
    @SerializedName("gender") var gender: TicketPassengerGender? = null,
    @SerializedName("title") var title: TicketPassengerTitle? = null,
    @SerializedName("type") var type: TicketPassengerType? = null,
) : Serializable {
    /**
     * True only when birth date, gender, title and type are set and both names are non-blank;
     * contact data is not checked.
     */
    val isValid: Boolean
        get() {
            return dateOfBirth != null && gender != null && title != null && type != null && !firstName.isNullOrBlank() && !lastName.isNullOrBlank()
        }
}
