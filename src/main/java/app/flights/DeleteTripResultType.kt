/*
 * Singleton Gson TypeToken that captures TripUpdateResult as a runtime Type.
 */
package app.flights

import io.norvotec.insurance.net.model.TripUpdateResult
import com.google.gson.reflect.TypeToken

object DeleteTripResultType : TypeToken<TripUpdateResult>()
