package app.flights

import io.norvotec.insurance.model.Trip

/**
 * Output type for create trip result transformation.
 */
class CreateTripType: a7.a_2<Trip>()
