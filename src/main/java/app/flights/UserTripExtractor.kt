/*
 * Cache transform that reduces a TripUpdateResult to its userTrip field.
 */
package app.flights

import app.net.CacheTransform
import io.norvotec.insurance.net.model.TripUpdateResult

class UserTripExtractor(type: Class<TripUpdateResult>) : CacheTransform<TripUpdateResult>(type) {

    /**
     * Only userTrip is returned; the rest of the result is not passed on.
     */
    override fun transform(value: TripUpdateResult) = value.userTrip
}
