/*
 * Push notification for the RATE_US type, with all its behaviour inherited from BaseNotification.
 */
package app.notification

import io.norvotec.insurance.notification.push.NorvotecNotificationPayload

class RateUsNotification(payload: NorvotecNotificationPayload) :
    BaseNotification<NorvotecNotificationPayload>(payload) {
    override val type: String = NotificationType.RATE_US.toString()
}
