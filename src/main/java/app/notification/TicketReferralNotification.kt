/*
 * Push notification for the TICKET_REFERRAL type, with all its behaviour inherited from
 * BaseNotification.
 */
package app.notification

import io.norvotec.insurance.notification.push.NorvotecNotificationPayload

class TicketReferralNotification(payload: NorvotecNotificationPayload) :
    BaseNotification<NorvotecNotificationPayload>(payload) {
    override val type: String = NotificationType.TICKET_REFERRAL.toString()
}
