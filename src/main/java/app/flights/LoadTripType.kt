/*
 * Gson TypeToken subclass that keeps the Trip type available at runtime.
 */
package app.flights

import io.norvotec.insurance.model.Trip

class LoadTripType : com.google.gson.reflect.TypeToken<Trip>()
