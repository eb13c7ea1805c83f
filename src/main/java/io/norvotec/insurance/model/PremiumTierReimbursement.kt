/*
 * Serializable expected reimbursement range, holding minimum and maximum amounts in both BTC and
 * EUR.
 */
package io.norvotec.insurance.model

import java.io.Serializable
import java.math.BigDecimal

data class PremiumTierReimbursement(
    val expectedMaxBtc: BigDecimal?,
    val expectedMaxEur: BigDecimal?,
    val expectedMinBtc: BigDecimal?,
    val expectedMinEur: BigDecimal?
) : Serializable
