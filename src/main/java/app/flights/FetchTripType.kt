package app.flights

import io.norvotec.insurance.model.Trip

/**
 * Output type for fetch trip result transformation.
 */
class FetchTripType : com.google.gson.reflect.TypeToken<Trip>()
