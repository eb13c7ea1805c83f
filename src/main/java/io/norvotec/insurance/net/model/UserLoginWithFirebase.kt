/*
 * Wraps a single non-null Firebase ID token string.
 */
package io.norvotec.insurance.net.model

data class UserLoginWithFirebase(
    val firebaseIdToken: String
)
