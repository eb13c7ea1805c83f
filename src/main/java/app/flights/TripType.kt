package app.flights

import io.norvotec.insurance.model.Trip
import com.google.gson.reflect.TypeToken as TypeReference

/**
 * Type witness for the Trip type.
 */
object TripType : TypeReference<Trip>()
