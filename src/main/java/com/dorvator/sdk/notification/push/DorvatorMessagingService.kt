/*
 * Receives Firebase push messages, turning those with a data payload into app notifications
 * through the injected router and sender, and logging every handled message. New push tokens are
 * handed to the token manager. The three lateinit fields are filled by the library component in
 * onCreate, so no callback may read them before that runs.
 */
package com.dorvator.sdk.notification.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject
import app.logging.Logger
import notification.NotificationSender
import app.push.PushNotificationRouter
import app.push.PushTokenManager
import sdkcore.SdkApplication

/**
 * Extension of the Firebase Messaging Service that will handle push messages from Firebase
 * and forward them as app notifications.
 */
class DorvatorMessagingService : FirebaseMessagingService(){
    @Inject
    lateinit var notificationRegister: PushNotificationRouter

    @Inject
    lateinit var notificationManager: NotificationSender

    @Inject
    lateinit var pushNotificationsService: PushTokenManager


    override fun onCreate() {
        super.onCreate()

        // Injection runs after super.onCreate and before any message or token callback, which
        // would otherwise hit an uninitialized lateinit field.
        SdkApplication.libraryComponent.inject(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        val notification = remoteMessage.notification

        // Data takes priority, so a message carrying both payloads goes through the first branch,
        // and one carrying neither is dropped without logging.
        when {
            data.isNotEmpty() -> {
                //Forward as an app notification
                val appNotification = notificationRegister.fromRemoteMessage(notification, data)

                //If null only the message gets logged
                if (appNotification != null) {
                    notificationManager.sendNotification(appNotification)
                }
                Logger.info("Received message with data: $data")
            }
            notification != null -> {
                Logger.info("Received message with body: ${notification.body}")
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        pushNotificationsService.sendToken(token)
    }
}
