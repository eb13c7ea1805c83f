/*
 * Keeps the airport geofences fresh through a periodic JobScheduler job. schedulePeriodicRefresh
 * builds the job with a fixed id, a four-hour period and a requirement for any network connection.
 * When the job runs, onStartJob starts a geofence fetch and keeps the job open until the fetch's
 * callback calls jobFinished. Dependencies are injected in init, as the service is constructed.
 */
package io.norvotec.insurance.reengagement

import android.app.job.JobInfo
import android.app.job.JobInfo.NETWORK_TYPE_ANY
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.N
import app.geofence.GeofenceCallback
import app.geofence.GeofenceManager
import io.norvotec.insurance.FlightsApplication
import javax.inject.Inject
import app.logging.Logger

/**
 * Refreshes the airport geofences periodically, every 4 hours, when a network is available.
 */
class PeriodicRegisterAirportGeofencesService : JobService() {

    companion object {
        /**
         * Scheduling again with the same id replaces the existing job instead of adding a second
         * one.
         */
        private const val JOB_ID = 0
        private const val REFRESH_INTERVAL = 4 * 60 * 60 * 1000L
        /**
         * Used as the flex window on API 24 and later, letting each run fall within the last
         * minute of its period.
         */
        private const val MIN_LATENCY_MILLIS = 60 * 1000L

        fun schedulePeriodicRefresh(context: Context) {
            Logger.debug("Scheduling service for periodic geofence update")

            val serviceName = ComponentName(context,
                PeriodicRegisterAirportGeofencesService::class.java)
            val builder = JobInfo
                .Builder(JOB_ID, serviceName)

            when {
                // The two-argument setPeriodic exists only from API 24 (N) onward, so older
                // versions get the period alone.
                SDK_INT >= N -> builder.setPeriodic(REFRESH_INTERVAL, MIN_LATENCY_MILLIS)
                else -> builder.setPeriodic(REFRESH_INTERVAL)
            }

            builder.setRequiredNetworkType(NETWORK_TYPE_ANY)
            val jobScheduler = context
                .getSystemService("jobscheduler") as JobScheduler
            jobScheduler.schedule(builder.build())
        }
    }

    @Inject
    lateinit var airportGeofencingClient: GeofenceManager

    init {
        FlightsApplication.appComponent.inject(this)
    }

    override fun onStartJob(params: JobParameters): Boolean {
        Logger.debug("Refreshing geofences")
        airportGeofencingClient.fetchGeofences(object : GeofenceCallback {
            override fun onComplete() {
                // false means the run is not retried as a failure; the periodic schedule carries
                // on as usual.
                jobFinished(params, false)
            }
        })

        // Returning true tells the system work is still in progress, so the job stays active until
        // jobFinished is called.
        return true
    }

    /**
     * Returning true asks the system to reschedule the job when it is stopped before finishing.
     */
    override fun onStopJob(params: JobParameters): Boolean = true
}
