/*
 * Makes an activity opened from a push message count as having an active notification. It checks
 * the launching intent for a message-id extra when the activity is created and again on each new
 * intent.
 */
package app.push

import android.content.Intent
import android.os.Bundle
import notification.BaseNotificationActivity

abstract class PushMessageActivity : BaseNotificationActivity() {
    private var hasMessageId = false

    private fun updateMessageIdFlag(intent: Intent?) {
        hasMessageId = intent != null && intent.hasExtra(GOOGLE_MESSAGE_LINK_ID)
    }

    public override fun hasActiveNotification() = super.hasActiveNotification() || hasMessageId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateMessageIdFlag(intent)
    }

    /**
     * Without this re-check, a reused activity would keep the flag from its earlier intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        updateMessageIdFlag(intent)
    }

    companion object {
        private const val GOOGLE_MESSAGE_LINK_ID = "google.message_id"
    }
}
