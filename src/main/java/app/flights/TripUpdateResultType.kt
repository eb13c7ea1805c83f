package app.flights

import io.norvotec.insurance.net.model.TripUpdateResult
import reflect.TypeReference

// type witness for the TripUpdateResult type

object TripUpdateResultType : TypeReference<TripUpdateResult>()
