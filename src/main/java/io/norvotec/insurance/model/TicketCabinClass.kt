/*
 * Cabin classes of a fare, each tied to a string resource for its label.
 */
package io.norvotec.insurance.model

import androidx.annotation.StringRes

import io.norvotec.insurance.R

import com.google.gson.annotations.SerializedName

enum class TicketCabinClass(
  @StringRes val labelResId: Int
) {
  @SerializedName("ECONOMY") ECONOMY(R.string.seat_class_economy),
  /**
   * Premium economy shows the plain economy label.
   */
  @SerializedName("ECONOMY_PREMIUM") ECONOMY_PREMIUM(R.string.seat_class_economy),
  @SerializedName("BUSINESS") BUSINESS(R.string.seat_class_business),
  @SerializedName("FIRST") FIRST(R.string.seat_class_first),
  /**
   * UNKNOWN falls back to the generic unknown-value placeholder label.
   */
  @SerializedName("UNKNOWN") UNKNOWN(R.string.placeholder_value_unknown);
}
