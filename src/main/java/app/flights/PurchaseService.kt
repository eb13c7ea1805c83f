/*
 * Registers a Google subscription purchase for the current user, sending both the device id and
 * the user id with the purchase info. The request is bound to the owner's active lifecycle.
 * Success carries no value, which is why onSuccess takes Unit.
 */
package app.flights

import androidx.lifecycle.LifecycleOwner
import app.api.GoogleSubscriptionApi
import cache.ModelCache
import app.net.ApiClient
import app.net.bindActiveLifecycle
import io.norvotec.insurance.net.model.PurchaseInfo
import net.gardanex.ApiError

class PurchaseService(
        private val usersService: UserRepository,
        httpClient: ApiClient,
        cache: ModelCache)
    : FlightsBaseService<GoogleSubscriptionApi>(GoogleSubscriptionApi::class, httpClient, cache) {

    fun addGoogleSubscription(purchaseInfo: PurchaseInfo,
                              owner: LifecycleOwner,
                              onSuccess: (Unit) -> Unit,
                              error: ((error: ApiError) -> Boolean)?) {
        // Errors go to the caller's predicate, which may be null.
        usersService.withUserId { userId ->
            executeRequest(
                    buildRequest(
                            { it.addGoogleSubscription(userId.deviceId, userId.id, purchaseInfo) },
                            onSuccess,
                            error
                    )
                    .bindActiveLifecycle(owner)
            )
        }
    }
}
