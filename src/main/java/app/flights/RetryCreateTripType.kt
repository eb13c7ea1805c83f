package app.flights

import io.norvotec.insurance.model.Trip

/**
 * Output type for create trip result transformation.
 */
class RetryCreateTripType: a7.a_2<Trip>()
