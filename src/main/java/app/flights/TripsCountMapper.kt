/*
 * Maps a TripsCount to its count, giving 0 when count is null.
 */
package app.flights

import io.norvotec.insurance.net.model.TripsCount

internal object TripsCountMapper: (TripsCount) -> Int {
    override fun invoke(tripsCount: TripsCount): Int {
        return tripsCount.count ?: 0
    }
}
