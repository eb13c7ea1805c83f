/*
 * Starts a Borica payment authorization for the current device and keeps the returned path as an
 * auth URL. The URL is held in a field and mirrored in the model cache under one fixed key.
 * getAuthUrl fills the field lazily from the cache, and clear drops both copies.
 */
package app.flights

import androidx.lifecycle.LifecycleOwner
import app.api.BoricaPaymentApi
import cache.ModelCache
import app.net.ApiClient
import app.net.bindActiveLifecycle
import com.google.gson.reflect.TypeToken
import io.norvotec.insurance.net.model.BoricaPaymentInitialAuthorization
import net.gardanex.ApiError

class PaymentsService(
        private val usersService: UserRepository,
        private val cache: ModelCache,
        httpClient: ApiClient)
    : FlightsBaseService<BoricaPaymentApi>(BoricaPaymentApi::class, httpClient, cache) {

    /**
     * In-memory copy of the cached URL; null means it has not been loaded yet or has been cleared.
     */
    private var authUrl: String? = null

    fun clear() {
        clearAuthUrl()
    }

    private fun clearAuthUrl() {
        authUrl = null
        cache.remove(AUTH_URL_KEY)
    }

    private fun storeAuthUrl(authUrl: String?) {
        this.authUrl = authUrl
        cache.put(authUrl, SaveAuthUrlType(), AUTH_URL_KEY, null)
    }


    fun getAuthUrl(): String? {
        // A null field triggers a cache read. After clear, or after a null was stored, every call
        // goes back to the cache.
        if (authUrl == null) {
            authUrl = cache.get(LoadAuthUrlType(), AUTH_URL_KEY)
        }
        return authUrl
    }

    fun hasAuthUrl(): Boolean {
        return getAuthUrl() != null
    }

    fun fetchBoricaAuthorization(boricaPaymentId: String,
                                 owner: LifecycleOwner,
                                 handleSuccess: (BoricaPaymentInitialAuthorization) -> Unit,
                                 error: ((error: ApiError) -> Boolean)?) {
        usersService.withUserId { userId ->
            executeRequest(doOnSuccess(
                    buildRequest({ it.initiateBoricaAuthorization(userId.deviceId, boricaPaymentId) }, handleSuccess, error)
                    .bindActiveLifecycle(owner)
            ) { storeAuthUrl(it.path) })

        }
    }


    private class LoadAuthUrlType : TypeToken<String>()
    private class SaveAuthUrlType : TypeToken<String>()

    private companion object {
        const val AUTH_URL_KEY = "PaymentsService.lastBoricaPaymentAuthUrl"
    }
}
