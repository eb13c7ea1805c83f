/*
 * Gson-mapped set of four optional display prices: primary and secondary, each with and without
 * discount.
 */
package io.norvotec.insurance.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TicketFareDisplayPrices(
  @SerializedName("primaryPrice") val primaryPrice: Money?,
  @SerializedName("secondaryPrice") val secondaryPrice: Money?,
  @SerializedName("primaryPriceWithDiscount") val primaryPriceWithDiscount: Money?,
  @SerializedName("secondaryPriceWithDiscount") val secondaryPriceWithDiscount: Money?,
) : Serializable
