/*
 * Groups device, user and optional Firebase identifiers as one value.
 */
package io.norvotec.insurance.model

data class UserId(
    val deviceId: String,
    val id: String,
    val firebaseId: String?
)
