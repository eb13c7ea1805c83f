package app.flights

import io.norvotec.insurance.net.model.TripUpdateResult
import reflect.TypeReference

/**
 * Type witness for the TripUpdateResult type.
 */
object DeleteTripResultType : TypeReference<TripUpdateResult>()
