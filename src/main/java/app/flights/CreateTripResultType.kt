package app.flights

import io.norvotec.insurance.net.model.TripUpdateResult

/**
 * Input type for create trip result transformation.
 */
class CreateTripResultType : com.google.gson.reflect.TypeToken<TripUpdateResult>()
