/*
 * Holds a fare's total price figures with a per-passenger breakdown, and derives two values from
 * them; all JSON fields are nullable.
 */
package io.norvotec.insurance.model

import java.io.Serializable
import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

class TicketFarePrice(
    @SerializedName("breakdown") val breakdown: ArrayList<TicketFarePassengerPrice>?,
    @SerializedName("margin") val margin: Money?,
    @SerializedName("price") val price: Money?,
    @SerializedName("tax") val tax: Money?,
    @SerializedName("fee") val fee: Money?,
    @SerializedName("serviceFee") val serviceFee: Money?,
    @SerializedName("combinedPrice") val combinedPrice: Money?,
    @SerializedName("combinedWithDiscountPrice") val combinedWithDiscountPrice: Money?,
    @SerializedName("referralDiscount") val referralDiscount: BigDecimal?,
) : Serializable {
    /**
     * Tax plus fee, each counted as zero when missing; for example tax 12.50 with no fee gives
     * 12.50.
     */
    val airportFeeAmount: BigDecimal
        get() = (tax?.amount ?: BigDecimal.ZERO).plus(fee?.amount ?: BigDecimal.ZERO)

    /**
     * Fraction times 100, truncated by toInt, so 0.155 gives 15; null when there is no referral
     * discount.
     */
    val referralDiscountPercent: Int?
        get() = referralDiscount?.multiply(BigDecimal(100))?.toInt()
}
