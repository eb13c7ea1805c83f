package intents

import android.content.Intent

object PaymentIntents {

    /**
     * Makes the payment screen the root of a new task, so nothing of the booking flow stays
     * beneath it.
     */
    fun prepare(intent: Intent) {
        // Only adds flags; the caller still starts the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
}
