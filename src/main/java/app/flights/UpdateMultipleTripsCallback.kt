/*
 * Binds a fixed UpdateMultipleTripsResult to a callback so it can run later as a no-argument
 * action.
 */
package app.flights

import io.norvotec.insurance.net.model.UpdateMultipleTripsResult

class UpdateMultipleTripsCallback(private val callback: (UpdateMultipleTripsResult) -> Unit,
                                  private val result: UpdateMultipleTripsResult) : () -> Unit
{
    // invoke and invokeCallback both deliver the same stored result on every call.
    override fun invoke() {
        invokeCallback()
    }

    fun invokeCallback() {
        callback(result)
    }
}
