package app.flights

import io.norvotec.insurance.net.model.TripUpdateResult

/**
 * Input type for create trip result transformation.
 */
class RetryCreateTripResultType : a7.a_2<TripUpdateResult>()
