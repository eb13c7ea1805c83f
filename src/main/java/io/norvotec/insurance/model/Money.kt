package io.norvotec.insurance.model

import java.io.Serializable
import java.math.BigDecimal

/**
 * An amount in one currency; either part may be missing in a response.
 */
data class Money(
    val amount: BigDecimal?,
    val currency: Currency?
) : Serializable
