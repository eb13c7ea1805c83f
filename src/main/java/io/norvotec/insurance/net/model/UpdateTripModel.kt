/*
 * Holds the same coverage, protection status and terms-acceptance values as
 * UpdateMultipleTripsModel, but with no trip ids; only protection status is non-nullable.
 */
package io.norvotec.insurance.net.model

import io.norvotec.insurance.model.Currency
import io.norvotec.insurance.model.ProtectionStatus
import java.math.BigDecimal

data class UpdateTripModel(
    val coverageMinutes: Int?,
    val coverageReward: BigDecimal?,
    val coverageCurrency: Currency?,
    val protectionStatus: ProtectionStatus,
    val tcAccepted: Boolean? = null,
    val tcAcceptedEmail: String? = null,
    val tcAcceptedFirstName: String? = null,
    val tcAcceptedLastName: String? = null
)
