/*
 * Supplies a cache key for a trip update result, built from the trip id alone.
 */
package app.flights

import app.net.CacheKeyGenerator
import io.norvotec.insurance.net.model.TripUpdateResult

class TripUpdateMessageFormatterAlt(type: Class<TripUpdateResult>,
                                    private val manager: TripManager,
                                    private val tripId : String) : CacheKeyGenerator<TripUpdateResult>(type)
{

    /**
     * The result argument is unused, so every result for the same tripId maps to one key.
     */
    override fun computeKey(key: TripUpdateResult) = manager.tripKeyFormat.format(tripId)
}
