/*
 * Does a one-off geofence registration in the background and then sets up the periodic refresh.
 * enqueueRegistration queues work under job id 1. onHandleWork runs it on the JobIntentService
 * worker thread: it fetches the geofences and then schedules the periodic job, replacing any job
 * already scheduled under that job's id.
 */
package io.norvotec.insurance.reengagement

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import app.geofence.GeofenceManager
import io.norvotec.insurance.FlightsApplication
import javax.inject.Inject

class RegisterAirportGeofencesService : JobIntentService() {

    companion object {

        private const val AIRPORT_SERVICE_JOB_ID = 1

        fun enqueueRegistration(context: Context) {
            enqueueWork(
                context,
                RegisterAirportGeofencesService::class.java,
                AIRPORT_SERVICE_JOB_ID,
                Intent()
            )
        }
    }

    @Inject
    lateinit var airportGeofencingClient: GeofenceManager

    init {
        FlightsApplication.appComponent.inject(this)
    }

    override fun onHandleWork(intent: Intent) {
        airportGeofencingClient.fetchGeofences()
        PeriodicRegisterAirportGeofencesService.schedulePeriodicRefresh(this)
    }
}
