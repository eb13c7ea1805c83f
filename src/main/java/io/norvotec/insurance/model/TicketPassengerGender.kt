/*
 * Gender values as named in JSON, each tied to a display string resource; UNKNOWN carries 0, which
 * is not a valid resource ID.
 */
package io.norvotec.insurance.model

import androidx.annotation.StringRes

import io.norvotec.insurance.R

import com.google.gson.annotations.SerializedName

enum class TicketPassengerGender(@StringRes val stringRes: Int) {
    @SerializedName("FEMALE")
    FEMALE(R.string.passenger_gender_female),

    @SerializedName("MALE")
    MALE(R.string.passenger_gender_male),

    @SerializedName("UNKNOWN")
    UNKNOWN(0)
}
