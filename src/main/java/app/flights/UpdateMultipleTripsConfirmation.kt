/*
 * Result handler for multi-trip updates that either passes the result straight to the callback or
 * first hands the manager a user-fields update for tripId. The deferred path wraps the callback
 * and result in an UpdateMultipleTripsCallback, which is passed to dispatchUserFieldsUpdate. It
 * mirrors TripUpdateConfirmation for the multi-trip result type.
 */
package app.flights

import androidx.appcompat.app.AppCompatActivity
import io.norvotec.insurance.net.model.UpdateMultipleTripsResult

class UpdateMultipleTripsConfirmation(private val confirm: Boolean?,
                                      private val manager: TripManager,
                                      private val deviceId: String,
                                      private val userId: String,
                                      private val tripId: String,
                                      private val activity: AppCompatActivity,
                                      private val callback: (UpdateMultipleTripsResult) -> Unit)
    : (UpdateMultipleTripsResult) -> Unit
{
    override fun invoke(tripUpdateResult: UpdateMultipleTripsResult) {
        // Null and false both take the direct path; only an explicit true starts the user-fields
        // update.
        if (confirm == true) {
            // UpdateMultipleTripsCallback binds this result, so whenever the manager runs it, the
            // original callback receives the same result.
            manager.dispatchUserFieldsUpdate(deviceId,
                    userId,
                    tripId,
                    activity,
                    UpdateMultipleTripsCallback(callback, tripUpdateResult))
        } else {
            callback(tripUpdateResult)
        }
    }
}
