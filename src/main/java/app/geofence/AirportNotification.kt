/*
 * Defines the near-airport notification. Its title and text are resolved from string resources
 * once, when it is constructed; tapping it targets SplashActivity; and it is tagged with the type
 * AIRPORT.
 */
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
     * This is resolved with the constructor's context, so it uses the resources in effect at that
     * moment.
     */
    override var title: String? = context.getString(R.string.close_to_airport_title)

    override var text: String? = context.getString(R.string.close_to_airport_message)

    override val targetActivity: KClass<SplashActivity> get() = SplashActivity::class

    override val smallIcon: Int = R.drawable.ic_notification_norvotec

    override val type: String = TYPE

    companion object {

        private const val TYPE = "AIRPORT"
    }

}
