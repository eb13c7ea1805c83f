/*
 * Loads a trip named by the launching intent and sends the user to the matching screen. Injection
 * and intent parsing happen in onCreate, and onResume relies on both. On resume it asks
 * TripManager for the trip. On success it opens TripDetailsActivity with the optional message and
 * finishes. On failure, or when no id was given, it opens MainActivity and finishes.
 */
package io.norvotec.insurance.trip.details

import android.content.Intent
import android.os.Bundle
import app.dialog.MessageContent
import app.flights.TripManager
import net.gardanex.ApiError
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.navigation.MainActivity
import javax.inject.Inject
import notification.BaseNotificationActivity

class LoadTripActivity : BaseNotificationActivity() {
    private var tripId: String? = null
    /**
     * Stays null when the extra is absent or isn't a MessageContent, because of the safe cast
     * below.
     */
    private var showMessage: MessageContent? = null

    @Inject
    lateinit var tripService: TripManager

    private fun parseIntentExtras() {
        tripId = intent?.getStringExtra("io.norvotec.insurance.constant.INTENT_EXTRA_NOTIFICATION_TRIP_ID")
        showMessage = intent?.getSerializableExtra("io.norvotec.insurance.constant.INTENT_EXTRA_SHOW_MESSAGE") as? MessageContent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_load_trip)

        // Must run before onResume, since tripService is lateinit and would throw if used
        // uninjected.
        FlightsApplication.appComponent.inject(this)
        parseIntentExtras()
    }

    /**
     * The load starts on every resume, so returning to this screen before it finishes requests the
     * trip again.
     */
    override fun onResume() {
        super.onResume()

        // Any failure, including a missing trip id, falls back to the main screen
        val onError: (ApiError) -> Boolean = {
            startActivity(Intent(this, MainActivity::class.java))

            finish()
            true
        }

        // The mutable property is copied to a local so the null check smart-casts.
        val id = tripId
        if (id != null) {
            tripService.loadTrip(
                id,
                this,
                onSuccess = { trip ->
                    TripDetailsActivity.start(
                        activity = this,
                        trip = trip,
                        currentFlightId = null,
                        transitionView = null,
                        message = showMessage
                    )

                    finish()
                },
                onError = onError
            )
        } else {
            // A missing id is wrapped as a request error so it goes through the same fallback as a
            // failed load.
            onError(ApiError.RequestError(IllegalArgumentException("Load trip with null id")))
        }
    }
}
