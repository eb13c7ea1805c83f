/*
 * Binds a fixed result to a callback so it can run later as a no-argument action.
 */
package app.flights

import io.norvotec.insurance.net.model.TripUpdateResult

class TripUpdateCallback(private val callback: (TripUpdateResult) -> Unit,
                         private val result: TripUpdateResult) : () -> Unit
{
    // invoke and invokeCallback both deliver the same stored result on every call.
    override fun invoke() {
        invokeCallback()
    }

    fun invokeCallback() {
        callback(result)
    }
}
