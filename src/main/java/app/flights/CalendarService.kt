/*
 * Fetches the user's calendar configuration and posts calendar events, both keyed by the current
 * user's device id. Configuration reads go through the shared model cache with an always-refresh
 * policy and a one-day expiry. Event posts skip the cache and are awaited directly.
 */
package app.flights

import app.api.CalendarApi
import cache.ModelCache
import app.net.ApiClient
import app.net.CachePolicy
import com.google.gson.reflect.TypeToken
import io.norvotec.insurance.model.CalendarConfig
import io.norvotec.insurance.model.CalendarEvent
import io.norvotec.insurance.net.model.PostCalendarEventsResponse

class CalendarService(
        private val usersService: UserRepository,
        httpClient: ApiClient,
        cache: ModelCache)
    : FlightsBaseService<CalendarApi>(CalendarApi::class, httpClient, cache) {

    /**
     * Returns null without making a request when no user id is available. Otherwise it returns the
     * body of the cached or fetched response, which may itself be null.
     */
    fun getCalendarConfig(): CalendarConfig? {
        return usersService.getUserId()?.let { userId ->
            executeWithCache(
                newCacheableRequest(
                    requestWithDefaults { it.getCalendarConfig(deviceId = userId.deviceId) },
                    CalendarConfigType(),
                    null
                ).cachePolicy(CachePolicy.ALWAYS_WITH_REFRESH)
                    .withExpiration(CONFIG_EXPIRATION)
            )?.body
        }
    }

    fun postCalendarEvents(events: List<CalendarEvent>): PostCalendarEventsResponse? {
        return usersService.getUserId()?.let { userId ->
            awaitResult(
                requestWithDefaults { it.postCalendarEvents(userId.deviceId, userId.id, events) }
            )?.body
        }
    }

    private class CalendarConfigType : TypeToken<CalendarConfig>()

    companion object {
        // One day in milliseconds
        private const val CONFIG_EXPIRATION = 86_400_000L
    }
}
