/*
 * Shared base for the app's push notifications, which sets the title, small icon, destination
 * activity and intent extras from the payload. Context and the user repository come from a
 * Dependencies object that the app component injects, and a fresh one is built on each access
 * instead of being kept. Login state and the payload's screen decide the target activity.
 * configureIntent adds the trip and flight ids and, for three screens, a MainActivity navigation
 * item.
 */
package app.notification

import android.content.Context
import android.content.Intent
import app.flights.UserRepository
import app.notification.NotificationScreen.*
import app.push.PushNotification
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.navigation.MainActivity
import io.norvotec.insurance.navigation.SplashActivity
import io.norvotec.insurance.notification.push.NorvotecNotificationPayload
import io.norvotec.insurance.rateus.RateUsActivity
import io.norvotec.insurance.representation.RepresentationOfferActivity
import io.norvotec.insurance.trip.details.LoadTripActivity
import javax.inject.Inject
import kotlin.reflect.KClass
import notification.BaseNotificationActivity

abstract class BaseNotification<T : NorvotecNotificationPayload>(payload: T) : PushNotification<T>(payload) {
    class Dependencies {
        @Inject
        lateinit var context: Context

        @Inject
        lateinit var usersService: UserRepository

        init {
            // Fields are filled in by the application's injector
            FlightsApplication.appComponent.inject(this)
        }
    }

    // Not stored in a field, so a scheduled notification serializes; built anew on each use.
    private val dependencies get() = Dependencies()

    /**
     * Keeps the parent's title when it is non-null; otherwise the app name string is used,
     * resolved once when the notification is constructed.
     */
    override var title: String? = super.title ?: dependencies.context.getString(R.string.app_name)

    /**
     * Logged-out users and a null payload always land on SplashActivity. For example, a logged-in
     * user with screen RATE_US gets RateUsActivity, and a null or unlisted screen falls to the
     * inner else.
     */
    override val targetActivity: KClass<out BaseNotificationActivity>
        get() = when {
            dependencies.usersService.isLoggedIn && payload != null -> when (payload!!.screen) {
                // These four screens share MainActivity, and configureIntent adds a navigation
                // item for all of them except OFFER_PREMIUM.
                FLIGHT_LIST, TICKET_SEARCH, TICKET_REFERRAL, OFFER_PREMIUM -> MainActivity::class
                TRIP_DETAILS -> LoadTripActivity::class
                RATE_US -> RateUsActivity::class
                OFFER_REPRESENTATION -> RepresentationOfferActivity::class
                else -> SplashActivity::class
            }
            else -> SplashActivity::class
        }

    override fun configureIntent(context: Context, intent: Intent) {
        // The parent's setup runs first. Each payload field that is present then becomes an extra,
        // and an absent id adds nothing.
        super.configureIntent(context, intent)

        payload?.also { it.tripId?.let { intent.putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_NOTIFICATION_TRIP_ID", it) } }
        payload?.also { it.flightId?.let { intent.putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_NOTIFICATION_FLIGHT_ID", it) } }
        // Only FLIGHT_LIST, TICKET_REFERRAL and TICKET_SEARCH map to a navigation item. Any other
        // screen returns from the lambda without touching the intent.
        payload?.also { it.screen?.let { screen ->
            val menuItem = when(screen) {
                FLIGHT_LIST -> MainActivity.NavigationItem.FLIGHTS
                TICKET_REFERRAL -> MainActivity.NavigationItem.INVITE
                TICKET_SEARCH -> MainActivity.NavigationItem.SEARCH_TICKETS
                else -> return@also
            }
            MainActivity.putNavigationItem(intent, menuItem)
        }}
    }

    override val smallIcon: Int = R.drawable.ic_notification_norvotec
}
