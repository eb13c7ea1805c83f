/*
 * Fetches re-engagement geofences around a location for the current device and passes the list to
 * a callback. The request is wrapped as cacheable with a list type token, and loadCached is called
 * on it. Failures are only logged, and the error lambda returns true.
 */
package app.flights

import app.api.GeofenceApi
import cache.ModelCache
import app.logging.Logger
import app.net.ApiClient
import com.google.gson.reflect.TypeToken
import io.norvotec.insurance.model.ReengagementGeofence

class GeofenceService(
        private val usersService: UserRepository,
        httpClient: ApiClient,
        cache: ModelCache)
    : FlightsBaseService<GeofenceApi>(GeofenceApi::class, httpClient, cache) {

    fun fetchGeofences(lat: Double?, lng: Double?, onSuccess: (List<ReengagementGeofence>) -> Unit) {
        usersService.withUserId { userId ->
            newCacheableRequest(
                    buildRequest(
                        { it.getGeofences(userId.deviceId, lng, lat, 100) },
                        { onSuccess(it) },
                        { Logger.log("Error while fetching geofences"); true }
                    ),
                    GeofenceListType(),
                    null
                ).loadCached()
        }
    }

    private class GeofenceListType : TypeToken<List<ReengagementGeofence>>()
}
