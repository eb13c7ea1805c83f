/*
 * Carries a partial set of user profile fields, each nullable and defaulting to null, so a caller
 * sets only the ones it needs.
 */
package io.norvotec.insurance.net.model

import io.norvotec.insurance.model.PaymentMethod
import io.norvotec.insurance.model.NotificationPreferences as NotificationPreferencesFields

/**
 * NotificationPreferencesFields is an import alias of NotificationPreferences, not a separate
 * type.
 */
data class UserUpdateFields(
    val email: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val iban: String? = null,
    val bitcoinWallet: String? = null,
    val defaultPaymentMethod: PaymentMethod? = null,
    val notificationPreferences: NotificationPreferencesFields? = null,
    val agencyWithCreditCode: String? = null,
    val defaultDelay: Int? = null
)
