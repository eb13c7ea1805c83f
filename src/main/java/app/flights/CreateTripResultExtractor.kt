/*
 * Reduces a create-trip result to its userTrip, returning null when the result carries none.
 */
package app.flights

import app.net.CacheTransform
import io.norvotec.insurance.model.Trip
import io.norvotec.insurance.net.model.TripUpdateResult

/**
 * Extractor for create trip result transformation.
 */
class CreateTripResultExtractor(clazz: Class<*>) : CacheTransform<TripUpdateResult>(clazz) {
    override fun transform(value: TripUpdateResult): Trip? =
        value.userTrip
}
