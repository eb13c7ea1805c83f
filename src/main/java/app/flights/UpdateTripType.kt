package app.flights

import io.norvotec.insurance.model.Trip

/**
 * Output type for update trip result transformation.
 */
class UpdateTripType: com.google.gson.reflect.TypeToken<Trip>()
