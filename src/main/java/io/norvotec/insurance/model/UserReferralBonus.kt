package io.norvotec.insurance.model

import java.io.Serializable
import java.math.BigDecimal

/**
 * Entity representing referral bonus for the currently authenticated user. Structure is dependents on user role [type]
 *
 * [amount] specifies how much discount user received so far
 * [discountPercentage]  is the specified percentage of total trip amount user will discount during checkout
 * [applied] is the flag whether the user already received the percantage discount
 * [id] is the database ID of referral campaign
 * [type] specifies this referral bonus properties
 */
data class UserReferralBonus(
    val amount: BigDecimal? = null,
    val discountPercentage: BigDecimal? = null,
    val applied: Boolean? = null,
    val id: String? = null,
    val type: UserReferralBonusType? = null
) : Serializable
