package notification

import app.analytics.AnalyticsTracker
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import javax.inject.Inject
import app.push.PushNotificationRouter
import sdkcore.SdkApplication

/**
 * Activity base class for activities that respond to notifications
 */
open class BaseNotificationActivity : AppCompatActivity() {

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    @Inject
    lateinit var notificationRegister: PushNotificationRouter

    // Active notification is set when activity is created either when started or when activity
    // receives a new intent (when opening activity from a notification)
    private var activeNotification: ActivityNotification? = null

    /**
     * Reruns for every intent, so an intent without extras clears the active notification.
     */
    private fun handleIntent(intent: Intent?) {
        val bundle = intent?.extras
        activeNotification = if (intent != null && bundle != null) notificationRegister.fromBundle(bundle) else null

        // When this activity is the notification's target, copy the notification's
        // intent extras into the received intent
        if (this::class == activeNotification?.targetActivity) {
            // Rebuilding the intent reruns configureIntent. Its extras overwrite keys of the same
            // name in the received intent.
            val extras = activeNotification?.createIntent(this)?.extras
            if (extras != null && intent != null)
                intent.putExtras(extras)
        }
    }

    open fun hasActiveNotification() = activeNotification != null

    /**
     * Dependencies must be injected before handleIntent uses notificationRegister.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inject dependencies
        SdkApplication.libraryComponent.inject(this)

        // Handle intent
        handleIntent(intent)
    }

    /**
     * When an existing instance receives the intent, onCreate does not run, so the notification is
     * read here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }
}
