package app.flights

import io.norvotec.insurance.model.Trip

/**
 * Output type for update trip result transformation.
 */
class UpdateTripType: a7.a_2<Trip>()
