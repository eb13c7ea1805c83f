package app.flights

import io.norvotec.insurance.net.model.TripUpdateResult

/**
 * Input type for update trip result transformation.
 */
class UpdateTripResultType : a7.a_2<TripUpdateResult>()
