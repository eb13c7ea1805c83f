package app.flights

import io.norvotec.insurance.model.Trip

/**
 * Type marker for a trip read through LoadTripRequest.
 */
class LoadTripType : a7.a_2<Trip>()
