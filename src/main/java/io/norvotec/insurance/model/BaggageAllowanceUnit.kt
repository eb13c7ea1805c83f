package io.norvotec.insurance.model

import androidx.annotation.StringRes
import io.norvotec.insurance.R
import com.google.gson.annotations.SerializedName as c

/**
 * Serialized codes map to units; each carries a string resource for display, with UNKNOWN as an
 * explicit value.
 */
enum class BaggageAllowanceUnit(@StringRes val displayNameRes: Int) {
    @c("PC") PIECE(R.string.baggage_unit_pc),
    @c("KG") KILOGRAM(R.string.baggage_unit_kg),
    @c("LB") POUNDS(R.string.baggage_unit_lb),
    @c("MIX") MIXED(R.string.baggage_unit_mix),
    @c("UNKNOWN") UNKNOWN(R.string.baggage_unit_unknown)
}
