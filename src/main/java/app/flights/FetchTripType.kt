package app.flights

import io.norvotec.insurance.model.Trip

/**
 * Output type for fetch trip result transformation.
 */
class FetchTripType : a7.a_2<Trip>()
