/*
 * Result handler that either passes a trip update result straight to the callback or first hands
 * the manager a user-fields update, depending on confirm. The deferred path wraps the callback and
 * result in a TripUpdateCallback, which is passed to dispatchUserFieldsUpdate.
 */
package app.flights

import androidx.appcompat.app.AppCompatActivity
import io.norvotec.insurance.net.model.TripUpdateResult

class TripUpdateConfirmation(private val confirm: Boolean?,
                             private val manager: TripManager,
                             private val deviceId: String,
                             private val userId: String,
                             private val tripId: String,
                             private val activity: AppCompatActivity,
                             private val callback: (TripUpdateResult) -> Unit)
    : (TripUpdateResult) -> Unit
{
    override fun invoke(tripUpdateResult: TripUpdateResult) {
        // Null and false both take the direct path; only an explicit true starts the user-fields
        // update.
        if (confirm == true) {
            // TripUpdateCallback binds this result, so whenever the manager runs it, the original
            // callback receives the same result.
            manager.dispatchUserFieldsUpdate(deviceId,
                    userId,
                    tripId,
                    activity,
                    TripUpdateCallback(callback, tripUpdateResult))
        } else {
            callback(tripUpdateResult)
        }
    }
}
