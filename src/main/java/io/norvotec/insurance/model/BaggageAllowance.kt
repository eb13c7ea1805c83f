package io.norvotec.insurance.model

import java.io.Serializable
import com.google.gson.annotations.SerializedName as c

/**
 * Either field may be null, so callers must handle missing quantity or unit.
 */
class BaggageAllowance(
    @c("quantity") val quantity: Int?,
    @c("unit") val unit: BaggageAllowanceUnit?
) : Serializable
