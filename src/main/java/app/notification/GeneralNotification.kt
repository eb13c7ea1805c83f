/*
 * Push notification for the GENERAL type, with all its behaviour inherited from BaseNotification.
 */
package app.notification

import io.norvotec.insurance.notification.push.NorvotecNotificationPayload

class GeneralNotification(payload: NorvotecNotificationPayload) : BaseNotification<NorvotecNotificationPayload>(payload) {
    override val type: String = NotificationType.GENERAL.toString()
}
