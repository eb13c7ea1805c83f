package app.geofence

import android.content.Context
import io.norvotec.insurance.R
import io.norvotec.insurance.navigation.SplashActivity
import kotlin.reflect.KClass
import notification.ActivityNotification

/**
 * Notification to be sent when user is near an airport
 */
internal class AirportNotification(
        context: Context
) : ActivityNotification() {

    /**
     * Title and message are resolved once at construction from the given context's resources.
     */
    override val title: String = context.getString(R.string.close_to_airport_title)

    override val message: String = context.getString(R.string.close_to_airport_message)

    /**
     * Opens the splash activity rather than a specific screen.
     */
    override fun getTargetActivity(): KClass<SplashActivity> = SplashActivity::class

    override val iconResId: Int = R.drawable.ic_notification_norvotec

    override val type: String = TYPE

    companion object {

        /**
         * Type tag separating this notification from other ActivityNotification kinds.
         */
        private const val TYPE = "AIRPORT"
    }

}
