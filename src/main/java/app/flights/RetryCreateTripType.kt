package app.flights

import io.norvotec.insurance.model.Trip

/**
 * Output type for create trip result transformation.
 */
class RetryCreateTripType: com.google.gson.reflect.TypeToken<Trip>()
