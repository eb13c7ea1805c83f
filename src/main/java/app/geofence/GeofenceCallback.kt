package app.geofence

/**
 * Callback that should be called once the geofence registration process is completed
 */
fun interface GeofenceCallback {

    /**
     * Should be called when this step is completed successful or not
     */
    fun onComplete()

}
