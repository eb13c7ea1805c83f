/*
 * Maps the baggage unit codes found in JSON to enum constants. Each constant carries the string
 * resource used to display that unit.
 */
package io.norvotec.insurance.model

import androidx.annotation.StringRes
import io.norvotec.insurance.R
import com.google.gson.annotations.SerializedName

enum class BaggageAllowanceUnit(@StringRes val displayNameRes: Int) {
    @SerializedName("PC") PIECE(R.string.baggage_unit_pc),
    @SerializedName("KG") KILOGRAM(R.string.baggage_unit_kg),
    @SerializedName("LB") POUNDS(R.string.baggage_unit_lb),
    @SerializedName("MIX") MIXED(R.string.baggage_unit_mix),
    @SerializedName("UNKNOWN") UNKNOWN(R.string.baggage_unit_unknown)
}
