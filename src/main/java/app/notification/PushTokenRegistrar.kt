/*
 * Sends the device's push token to the backend for the signed-in user as a Retrofit call built on
 * the given ApiClient. Injection and creation of the API are deferred until the first request with
 * a non-null token, so the constructor does no injection.
 */
package app.notification

import app.api.PushTokenApi
import app.flights.UserRepository
import app.net.ApiClient
import app.push.PushApiConfiguration
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.net.model.AddPushNotificationTokenRequest
import javax.inject.Inject
import retrofit2.Call

class PushTokenRegistrar(private val httpClient: ApiClient) : PushApiConfiguration {
    @Inject
    lateinit var usersService: UserRepository

    private var initialized = false
    /**
     * Injects usersService and creates the token API once; both lateinit fields are only usable
     * after this has run.
     */
    private fun ensureInitialized() {
        if (!initialized) {
            FlightsApplication.appComponent.inject(this)
            mPushNotificationApi = httpClient.createService(PushTokenApi::class.java)
            initialized = true
        }
    }

    override val config: ApiClient
        get() = httpClient

    private lateinit var mPushNotificationApi: PushTokenApi
    override fun requestToken(token: String?): Call<Unit>? {
        // A null token has nothing to send, so no request is made.
        val fcmToken = token ?: return null
        ensureInitialized()

        // With no stored user id, null is returned and nothing is sent. The returned Call is only
        // created here, so the caller must execute or enqueue it.
        return usersService.getUserId()?.let {
            mPushNotificationApi.updatePushToken(it.deviceId, it.id, AddPushNotificationTokenRequest(fcmToken))
        }
    }
}
