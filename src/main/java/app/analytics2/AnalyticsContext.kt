/*
 * Stores analytics attributes in a SharedPreferences file and reads them back. Setters write enum
 * names or counts, and getters return them as nullable values. setBoardingPassBarcodes derives
 * both counts from a list of scanned passes. The clear methods remove a count's key rather than
 * writing zero.
 */
package app.analytics2

import android.content.Context
import android.content.SharedPreferences
import app.preferences.getInt
import app.preferences.getString
import app.preferences.putInt
import app.preferences.putString
import app.preferences.removeKey
import app.scan.BoardingPass

class AnalyticsContext(context: Context) {

	/**
	 * Every instance opens the same private file by name, so a value set through one instance is
	 * seen through any other.
	 */
	private val preferences = context.getSharedPreferences("AnalyticsContext", Context.MODE_PRIVATE)

	companion object {
		private const val KEY_ADD_BUTTON_ACTION = "ADD_BUTTON_ACTION"
		private const val KEY_SOURCE = "SOURCE"
		private const val KEY_VIA = "VIA"
		private const val KEY_NUM_CODES = "NUM_CODES"
		private const val KEY_NUM_PASSENGERS = "NUM_PASSENGERS"
		private const val KEY_TRIP_CREATE_FLOW = "TRIP_CREATE_FLOW"
	}

	fun clearNumCodes() {
		preferences.removeKey(KEY_NUM_CODES)
	}

	fun clearNumPassengers() {
		preferences.removeKey(KEY_NUM_PASSENGERS)
	}

	fun getAddButtonAction(): String? {
		return preferences.getString(KEY_ADD_BUTTON_ACTION)
	}

	val source: String? get() {
		return preferences.getString(KEY_SOURCE)
	}

	val via: String? get() {
		return preferences.getString(KEY_VIA)
	}

	val numCodes: Int? get() {
		return preferences.getInt(KEY_NUM_CODES)
	}

	val numPassengers: Int? get() {
		return preferences.getInt(KEY_NUM_PASSENGERS)
	}

	fun getTripCreateFlow(): String? = preferences.getString(KEY_TRIP_CREATE_FLOW)

	fun setAddButtonAction(addButtonAction: AddButtonAction) {
		// Stores the constant name, such as "SCAN", because AddButtonAction keeps the default enum
		// toString.
		preferences.putString(KEY_ADD_BUTTON_ACTION, addButtonAction.toString())
	}

	fun setSource(source: TripAddSource) {
		preferences.putString(KEY_SOURCE, source.toString())
	}

	fun setVia(via: AnalyticsSource) {
		preferences.putString(KEY_VIA, via.toString())
	}

	/**
	 * Counts the codes and the distinct passengerNames values: passes named A, A and B give 3
	 * codes and 2 passengers. An empty list writes 0 for both rather than clearing them.
	 */
	fun setBoardingPassBarcodes(boardingPassBarcodes: List<BoardingPass>) {
		val numCodes: Int
		val numPassengers: Int

		if (boardingPassBarcodes.isNotEmpty()) {
			numCodes = boardingPassBarcodes.size
			numPassengers = boardingPassBarcodes.map { it.passengerNames }.toSet().size
		} else {
			numCodes = 0
			numPassengers = 0
		}

		setNumCodes(numCodes)
		setNumPassengers(numPassengers)
	}

	fun setNumCodes(numCodes: Int) {
		preferences.putInt(KEY_NUM_CODES, numCodes)
	}

	fun setNumPassengers(numPassengers: Int) {
		preferences.putInt(KEY_NUM_PASSENGERS, numPassengers)
	}

	fun setTripCreateFlow(flow: TripCreateFlow) {
		// TripCreateFlow overrides toString, so this writes "trip_details" or "multitrip" rather
		// than the constant name.
		preferences.putString(KEY_TRIP_CREATE_FLOW, flow.toString())
	}
}
