/*
 * Wraps a nullable BigDecimal amount in a plain class, so it has no data-class equality.
 */
package io.norvotec.insurance.net.model

import java.math.BigDecimal

class UserAgencyCreditAmount(
    val amount : BigDecimal?
)
