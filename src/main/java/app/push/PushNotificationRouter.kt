/*
 * Maps a message type string to a payload class and a notification class, then turns incoming
 * message data into a notification. register fills the table. fromBundle and fromRemoteMessage
 * read the type key, reject unknown types and pass the string data to buildNotification. It finds
 * a one-parameter constructor by reflection, converts the data into the payload with a Gson JSON
 * round trip, then sets the title, text and extras. Each failure is logged and yields null.
 */
package app.push

import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import app.logging.Logger
import kotlin.reflect.KClass

class PushNotificationRouter(private val gson: Gson) {
    /**
     * Keyed by type; registering the same type again replaces the earlier entry.
     */
    private val registrations = LinkedHashMap<String, TypeRegistration<out Payload, out PushNotification<Payload>>>()

    private fun buildNotification(
        messageData: Map<String, String?>, notificationType: String, notificationTitle: String?,
        notificationMessage: String?
    ): PushNotification<*>? {
        val registration = registrations[notificationType]
        if (registration == null) {
            Logger.info("No push notification found for type: $notificationType")
            return null
        }

        if (registration.notificationClass.isAbstract) {
            Logger.error("Notification class: ${registration.notificationClass.simpleName} must not be abstract")
            return null
        }

        // The constructor's sole parameter must have exactly the payload class as its classifier;
        // if no constructor matches, or more than one does, singleOrNull gives null.
        val constructor = registration.notificationClass.constructors.singleOrNull {
            it.parameters.size == 1 &&
                    it.parameters[0].type.classifier == registration.payloadClass
        }
        if (constructor == null) {
            Logger.error("Notification class: ${registration.notificationClass.simpleName} must have a single constructor with a single param: payload:${registration.payloadClass.simpleName}")
            return null
        }

        val payloadParam = constructor.parameters[0]
        try {
            // Round-trip the message data through JSON to build the typed payload
            val snapshot = gson.toJson(messageData)
            // Keys with no matching field in the payload class are ignored, and a parse or
            // constructor failure falls to the catch below.
            val payload = gson.fromJson(snapshot, registration.payloadClass.java)
            val notification = constructor.callBy(mapOf(payloadParam to payload))
            notification.title = notificationTitle
            notification.text = notificationMessage
            notification.extras = messageData
            return notification
        } catch (e: Exception) {
            Logger.error("Failed to interpret push notification of type: $notificationType", e)
        }
        return null
    }

    fun register(
        type: String,
        payloadClass: KClass<out Payload>,
        notificationClass: KClass<out PushNotification<Payload>>
    ) {
        registrations[type] = TypeRegistration(payloadClass, notificationClass)
    }

    fun fromBundle(notificationBundle: Bundle): PushNotification<*>? {
        val type = notificationBundle.getString("type")
        if (type == null || !registrations.containsKey(type)) {
            return null
        }

        // Only String values are kept, so a non-string extra such as an int is dropped before it
        // reaches the payload.
        val messageData = notificationBundle.keySet()
            .mapNotNull { key ->
                val value = notificationBundle[key]
                (value as? String)?.let { key to it }
            }.toMap<String, String?>()

        // A bundle carries no title or text, so both stay null on the result.
        return buildNotification(messageData, type, null, null)
    }

    fun fromRemoteMessage(
        notification: RemoteMessage.Notification?,
        messageData: Map<String, String?>
    ): PushNotification<*>? {
        val type = messageData["type"]
        val errorMsg = when {
            type == null -> {
                "Received a notification without a specified type"
            }

            !registrations.containsKey(type) -> {
                "Received a notification with an unrecognized type: $type"
            }

            // A missing notification object counts as having no body, just as a null body field
            // does.
            notification?.body == null -> {
                "Received a notification without a body"
            }
            else -> {
                // This branch returns directly from inside the when, so only the error branches
                // reach the warning below.
                return buildNotification(
                    messageData,
                    type,
                    notification.title,
                    notification.body
                )
            }
        }

        Logger.warn(errorMsg)
        return null
    }

    private class TypeRegistration<out P : Payload, out N : PushNotification<P>>(
        val payloadClass: KClass<out P>,
        val notificationClass: KClass<out N>
    )
}
