/*
 * Singleton Gson TypeToken that captures Trip as a runtime Type.
 */
package app.flights

import io.norvotec.insurance.model.Trip
import com.google.gson.reflect.TypeToken

object TripType : TypeToken<Trip>()
