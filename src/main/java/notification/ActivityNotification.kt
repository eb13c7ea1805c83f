package notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import kotlin.reflect.KClass

/**
 * Notification for launching other activities
 */
abstract class ActivityNotification : AppNotification() {
    /**
     * Request code is always 0, so separate pending intents depend on the unique action set in
     * createIntent. FLAG_ONE_SHOT lets each pending intent fire only once.
     */
    override final fun createPendingIntent(context: Context): PendingIntent {
        return PendingIntent.getActivity(
                context,
                0,
                createIntent(context),
                PendingIntent.FLAG_ONE_SHOT)
    }

    /**
     * Create and return an intent to launch the activity with
     */
    fun createIntent(context: Context): Intent {
        val intent = Intent(context, targetActivity.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("notification_type", type)

        // Runs after the base extras are set, so subclasses can overwrite notification_type.
        configureIntent(context, intent)

        // Add some different action value so intent won't match Android PendingIntent caching mechanism
        intent.action = System.currentTimeMillis().toString()
        return intent
    }

    /**
     * Add arguments to the intent
     */
    open fun configureIntent(context: Context, intent: Intent) {

    }

    /**
     * Notification target activity
     */
    abstract val targetActivity: KClass<out BaseNotificationActivity>
}
