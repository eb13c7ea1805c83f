/*
 * Builds the update-trip cache key from the trip id given at construction rather than from the
 * result. The key therefore does not depend on whether the result carries a userTrip.
 */
package app.flights

import app.net.CacheKeyGenerator
import io.norvotec.insurance.net.model.TripUpdateResult

/**
 * Message formatter for update trip result transformation.
 */
class UpdateTripMessageFormatter(
    clazz: Class<*>,
    private val tripManager: TripManager,
    private val tripId: String
) : CacheKeyGenerator<TripUpdateResult>(clazz) {
    override fun computeKey(key: TripUpdateResult): String =
        String.format(
            tripManager.tripKeyFormat,
            tripId
        )
}
