package app.flights

import io.norvotec.insurance.net.model.TripUpdateResult
import com.google.gson.reflect.TypeToken

// type witness for the TripUpdateResult type

object TripUpdateResultTypeAlt : TypeToken<TripUpdateResult>()
