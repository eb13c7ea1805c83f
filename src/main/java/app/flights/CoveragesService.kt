/*
 * Loads quote coverages for the current device and hands them to the caller as a map sorted by its
 * integer keys. The request is embedded through the given fragment manager and tied to the owner's
 * active lifecycle.
 */
package app.flights

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.api.QuotesApi
import cache.ModelCache
import app.net.ApiClient
import app.net.bindActiveLifecycle
import java.math.BigDecimal
import java.util.TreeMap
import net.gardanex.ApiError

class CoveragesService(
        private val usersService: UserRepository,
        httpClient: ApiClient,
        cache: ModelCache)
    : FlightsBaseService<QuotesApi>(QuotesApi::class, httpClient, cache) {

    fun fetchCoverages(owner: LifecycleOwner,
                       fragmentManager: FragmentManager,
                       onSuccess: (TreeMap<Int, BigDecimal>) -> Unit,
                       error: ((error: ApiError) -> Boolean)?) {
        usersService.withUserId { userId ->
            executeRequest(
                    mapResponse(buildRequest({ it.getQuotes(userId.deviceId) }, null, error), { TreeMap(it) }, onSuccess)
                    .embedded(owner, fragmentManager)
                    .bindActiveLifecycle(owner)
            )
        }
    }
}
