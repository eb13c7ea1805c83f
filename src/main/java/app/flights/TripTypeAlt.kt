package app.flights

import io.norvotec.insurance.model.Trip
import reflect.TypeReference

/**
 * Type witness for the Trip type.
 */
object TripTypeAlt : TypeReference<Trip>()
