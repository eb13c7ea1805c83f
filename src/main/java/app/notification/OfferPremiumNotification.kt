/*
 * Push notification for the OFFER_PREMIUM type, with all its behaviour inherited from
 * BaseNotification.
 */
package app.notification

import io.norvotec.insurance.notification.push.NorvotecNotificationPayload

class OfferPremiumNotification(payload: NorvotecNotificationPayload) :
    BaseNotification<NorvotecNotificationPayload>(payload) {
    override val type: String = NotificationType.OFFER_PREMIUM.toString()
}
