/*
 * Holds a complete user update: every field is required except agencyWithCreditCode, which may be
 * null.
 */
package io.norvotec.insurance.net.model

import io.norvotec.insurance.model.NotificationPreferences
import io.norvotec.insurance.model.PaymentMethod

/**
 * The backing field of defaultDelay is transient on the JVM, so serializers that skip transient
 * fields leave it out.
 */
data class UserUpdateModel(
    val email: String,
    val firstName: String,
    val lastName: String,
    val iban: String,
    val bitcoinWallet: String,
    val defaultPaymentMethod: PaymentMethod,
    val notificationPreferences: NotificationPreferences,
    val agencyWithCreditCode: String?,
    @Transient val defaultDelay: Int
)
