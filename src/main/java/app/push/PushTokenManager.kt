/*
 * Obtains the Firebase messaging token, keeps the latest value in private preferences and uploads
 * it through the configured request. fetchToken asks Firebase, stores the result and then calls
 * sendToken. syncToken sends the stored token when it differs from the last-sent value, or fetches
 * a new one when none is stored. Firebase requests and uploads first check that Play services is
 * available; if it is not, they report an error through onError. The sending flag keeps a second
 * upload from starting while one runs.
 */
package app.push

import android.content.Context
import android.content.SharedPreferences
import app.net.BaseRequestOperators
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import net.gardanex.ApiError
import services.PlayServicesUnavailableException

class PushTokenManager(
    private val context: Context,
    pushNotificationApiConfiguration: PushApiConfiguration
) : BaseRequestOperators(pushNotificationApiConfiguration.config) {

    private val config: PushApiConfiguration = (pushNotificationApiConfiguration)
    private val preferences: SharedPreferences = context.getSharedPreferences("tokens", Context.MODE_PRIVATE)

    // Lazily loaded from preferences on first access
    private var lastKnownToken: String? = null
        get() {
            if (field == null) {
                // A missing key loads as the empty string, so later reads skip preferences. Saving
                // null resets the field, and the next read loads from preferences again.
                field = preferences.getString(KEY_LAST_KNOWN_TOKEN, "") ?: ""
            }
            return field
        }

    private var lastSentToken: String? = null
        get() {
            if (field == null) {
                field = (preferences.getString(KEY_LAST_SENT_TOKEN, "")) ?: ""
            }
            return field
        }

    // Prevents a second upload while one is in flight
    private var sending = false

    private val isPlayServicesAvailable: Boolean
        get() = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

    private fun saveKnownToken(token: String?) {
        lastKnownToken = token
        preferences.edit().putString(KEY_LAST_KNOWN_TOKEN, token).apply()
    }

    private fun requestFirebaseToken(onSuccess: (String) -> Unit, onError: ((ApiError) -> Boolean)?) {
        if (isPlayServicesAvailable) {
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { onTokenReceived(it, onSuccess) }
                .addOnFailureListener { onTokenFailed(onError, it) }
        } else onError?.invoke(ApiError.RequestError(PlayServicesUnavailableException()))
    }

    private fun onTokenReceived(token: String, onSuccess: (String) -> Unit) {
        saveKnownToken(token)
        onSuccess.invoke(token)
    }

    private fun onTokenFailed(onError: ((ApiError) -> Boolean)?, e: Exception) {
        onError?.invoke(ApiError.RequestError(e))
    }

    /**
     * Forgets the stored token, so syncToken sees an empty value and fetches a fresh token from
     * Firebase.
     */
    fun clearToken() {
        saveKnownToken(null)
        syncToken()
    }

    fun fetchToken(onSuccess: ((Unit) -> Unit)? = null, onError: ((ApiError) -> Boolean)? = null) {
        requestFirebaseToken({ sendToken(it, onSuccess, onError) }, onError)
    }

    fun sendToken(token: String, onSuccess: ((Unit) -> Unit)? = null, onError: ((ApiError) -> Boolean)? = null) {
        if (!isPlayServicesAvailable) {
            onError?.invoke(ApiError.RequestError(PlayServicesUnavailableException()))
            return
        }
        val knownToken = lastKnownToken
        // The token is stored before the in-flight check, so even a skipped upload updates the
        // known value.
        if (knownToken != token) {
            saveKnownToken(token)
        }

        if (sending) return

        // When the configuration returns no request, the method ends without calling either
        // callback.
        val request = config.requestToken(token) ?: return
        // Set before executing, so a call made during this upload returns at the check above.
        sending = true
        executeRequest(requestWithCallback(request, onSuccess, onError)
            .addCancelListener {
                sending = false
            }
        )
    }

    fun syncToken() {
        val lastToken = lastKnownToken ?: ""
        // Example: with stored "abc" and last-sent "abc" nothing happens; with an empty stored
        // value a fetch starts.
        if (lastToken.length > 0) {
            if (lastToken != lastSentToken) sendToken(lastToken)
        } else fetchToken()
    }

    companion object {
        private const val KEY_LAST_KNOWN_TOKEN = "com.dorvator.constant.KEY_LAST_KNOWN_TOKEN"
        private const val KEY_LAST_SENT_TOKEN = "com.dorvator.constant.KEY_LAST_SENT_TOKEN"
    }
}
