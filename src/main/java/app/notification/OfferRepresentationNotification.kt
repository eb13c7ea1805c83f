/*
 * Push notification for representation offers whose payload uses the OfferRepresentationPayload
 * subtype. Besides the base extras, it places the whole payload in the intent so the opened
 * activity can read it back.
 */
package app.notification

import android.content.Context
import android.content.Intent
import io.norvotec.insurance.notification.push.OfferRepresentationPayload

class OfferRepresentationNotification(payload: OfferRepresentationPayload) :
    BaseNotification<OfferRepresentationPayload>(payload) {

    override val type: String = NotificationType.OFFER_REPRESENTATION.toString()

    override fun configureIntent(context: Context, intent: Intent) {
        super.configureIntent(context, intent)
        // Runs after the base extras are added, and putExtra only compiles here if the payload
        // type is Parcelable or Serializable.
        intent.putExtra(
            "io.norvotec.insurance.constant.INTENT_EXTRA_NOTIFICATION_PAYLOAD_OFFER_REPRESENTATION",
            payload
        )
    }
}
