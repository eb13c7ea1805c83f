/*
 * Holds one set of coverage, protection status and terms-acceptance values with the list of trip
 * ids it targets; only protection status is required, and the terms fields default to null.
 */
package io.norvotec.insurance.net.model

import io.norvotec.insurance.model.Currency
import io.norvotec.insurance.model.ProtectionStatus
import java.math.BigDecimal

data class UpdateMultipleTripsModel(
    val tripIds: List<String>,
    val coverageMinutes: Int?,
    val coverageReward: BigDecimal?,
    val coverageCurrency: Currency?,
    val protectionStatus: ProtectionStatus,
    val tcAccepted: Boolean? = null,
    val tcAcceptedEmail: String? = null,
    val tcAcceptedFirstName: String? = null,
    val tcAcceptedLastName: String? = null
)
