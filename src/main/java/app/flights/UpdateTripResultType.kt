package app.flights

import io.norvotec.insurance.net.model.TripUpdateResult

/**
 * Input type for update trip result transformation.
 */
class UpdateTripResultType : com.google.gson.reflect.TypeToken<TripUpdateResult>()
