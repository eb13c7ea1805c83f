/*
 * Pairs a nullable baggage quantity with its nullable unit, mapped by Gson from JSON.
 */
package io.norvotec.insurance.model

import java.io.Serializable
import com.google.gson.annotations.SerializedName

class BaggageAllowance(
    @SerializedName("quantity") val quantity: Int?,
    @SerializedName("unit") val unit: BaggageAllowanceUnit?
) : Serializable
