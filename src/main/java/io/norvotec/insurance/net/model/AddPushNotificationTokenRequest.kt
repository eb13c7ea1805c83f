/*
 * Request body holding one non-null string, fcmToken, for the device token.
 */
package io.norvotec.insurance.net.model

data class AddPushNotificationTokenRequest(
    val fcmToken: String
)
