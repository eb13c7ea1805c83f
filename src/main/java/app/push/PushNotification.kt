/*
 * Wraps a typed payload in an activity notification and, when extras are set, copies each one onto
 * the launch intent as a string extra.
 */
package app.push

import android.content.Context
import android.content.Intent
import notification.ActivityNotification

abstract class PushNotification<out T : Payload>(val payload: T) : ActivityNotification() {
    var extras: Map<String, String?>? = null

    override fun configureIntent(context: Context, intent: Intent) {
        extras?.run {
            for ((key, value) in this) {
                intent.putExtra(key, value)
            }
        }
    }
}
