/*
 * Personal titles read from JSON with display string resources; CHD, INF and UNKNOWN carry 0,
 * which is no resource.
 */
package io.norvotec.insurance.model

import androidx.annotation.StringRes

import io.norvotec.insurance.R

import com.google.gson.annotations.SerializedName

enum class TicketPassengerTitle(@StringRes val stringRes: Int) {
    @SerializedName("CHD")
    CHD(0),

    @SerializedName("INF")
    INF(0),

    @SerializedName("MR")
    MR(R.string.passenger_personal_title_mr),

    /**
     * The JSON value MRS maps to the constant MS.
     */
    @SerializedName("MRS")
    MS(R.string.passenger_personal_title_ms),

    @SerializedName("UNKNOWN")
    UNKNOWN(0),
}
