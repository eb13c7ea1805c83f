/*
 * Derives the cache key for a create-trip result by formatting the manager's trip key format with
 * the id of the result's userTrip. A missing userTrip passes null as that argument.
 */
package app.flights

import app.net.CacheKeyGenerator
import io.norvotec.insurance.net.model.TripUpdateResult

/**
 * Message formatter for create trip result transformation.
 */
class CreateTripMessageFormatter(
    clazz: Class<*>,
    private val tripManager: TripManager
) : CacheKeyGenerator<TripUpdateResult>(clazz) {
    override fun computeKey(key: TripUpdateResult): String =
        String.format(
            tripManager.tripKeyFormat,
            key.userTrip?.id
        )
}
