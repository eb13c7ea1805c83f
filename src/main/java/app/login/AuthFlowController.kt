/*
 * Drives sign-in and sign-out around FirebaseUI Auth, recording an analytics event at each
 * outcome. requestLogin stores a login handler, loads terms links and launches the sign-in screen
 * through that handler. The host must forward the result to onActivityResult, which reads an ID
 * token, logs in on the backend, may ask whether to replace the stored flights, and then saves the
 * user. requestLogout stores a logout handler, asks for confirmation, logs out on the backend and
 * in Firebase, and then registers a fresh user behind a loading fragment. Each handler field is
 * cleared once its outcome is reported, so every callback fires at most once.
 */
package app.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.analytics.AnalyticsTracker
import app.analytics.events.AppFlowEvent
import app.analytics.events.LoginFinishedEvent
import app.analytics.events.LoginOpenedEvent
import app.analytics.events.LoginProvider
import app.flights.FlightsCache
import app.flights.TermsLinksBrowser
import app.flights.UserRepository
import com.firebase.ui.auth.AuthMethodPickerLayout
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.IdpResponse
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult
import io.norvotec.insurance.R
import io.norvotec.insurance.auth.AuthHandler
import io.norvotec.insurance.model.User
import io.norvotec.insurance.view.LoadingBirdFragment

class AuthFlowController(
    private val usersService: UserRepository,
    private val termsService: TermsLinksBrowser,
    private val flightsService: FlightsCache,
    private val analyticsTracker: AnalyticsTracker
) {
    companion object {
        /**
         * Request code passed to launchForResult and checked in onActivityResult; results carrying
         * any other code are ignored.
         */
        private const val RC_SIGN_IN = 8709

        private const val TAG_LOADING_FRAGMENT = "loading-fragment"
    }

    /**
     * Set by requestLogin; nulled by each login outcome method, and by showLoginOverlay when the
     * host does not return true.
     */
    private var pendingLoginHandler: AuthHandler.AuthCallbacks? = null
    /**
     * Set by requestLogout and nulled the same way by the logout outcome methods and
     * showLogoutOverlay.
     */
    private var pendingLogoutHandler: AuthHandler.FragmentAuthHandler? = null
    /**
     * Non-null while the loading dialog is shown; showLoadingFragment checks it and
     * dismissLoadingFragment clears it.
     */
    private var loadingFragment: LoadingBirdFragment? = null

    /**
     * Reached when the sign-in screen returns without RESULT_OK, and when the user declines to
     * replace flights and the follow-up sign-out and backend logout both succeed.
     */
    private fun onLoginDismissed() {
        analyticsTracker.trackEvent(AppFlowEvent.LOGIN_DISMISSED)
        pendingLoginHandler?.onSignedIn()
        pendingLoginHandler = null
    }

    /**
     * Shared failure path: no Firebase user, a failed token request, a backend login error, or a
     * failed sign-out or logout in registerUser.
     */
    private fun onLoginFailed() {
        analyticsTracker.trackEvent(AppFlowEvent.LOGIN_FAILED)
        pendingLoginHandler?.onSignedOut()
        pendingLoginHandler = null
    }

    private fun notifyLoginSuccess(user: User, providerId: String) {
        // Any provider string other than the three listed maps to null, so LoginFinishedEvent is
        // then sent with a null provider.
        val loginProvider = when (providerId) {
            "google.com" -> LoginProvider.GOOGLE
            "apple.com" -> LoginProvider.APPLE
            "facebook.com" -> LoginProvider.FACEBOOK
            else -> null
        }
        analyticsTracker.trackBundleEvent(LoginFinishedEvent(loginProvider))
        pendingLoginHandler?.onUserLoaded(user)
        pendingLoginHandler = null
    }

    /**
     * Logout was declined in the confirm dialog, so the handler's start() runs instead of any
     * sign-out.
     */
    private fun onLogoutCancelled() {
        analyticsTracker.trackEvent(AppFlowEvent.LOGOUT_CANCELLED)
        pendingLogoutHandler?.start()
        pendingLogoutHandler = null
    }

    /**
     * The loading fragment is dismissed before the handler is told, so it does not stay on screen
     * after the flow ends.
     */
    private fun onLogoutFailed() {
        analyticsTracker.trackEvent(AppFlowEvent.LOGOUT_FAILED)
        dismissLoadingFragment()
        pendingLogoutHandler?.cancel()
        pendingLogoutHandler = null
    }

    private fun onLogoutSuccess(user: User) {
        analyticsTracker.trackEvent(AppFlowEvent.LOGOUT_SUCCESS)
        dismissLoadingFragment()
        pendingLogoutHandler?.onUserLoaded(user)
        pendingLogoutHandler = null
    }

    /**
     * Last step of a confirmed logout: registerUserOnce must return a non-null user for success,
     * and any other result, including an error, ends in onLogoutFailed.
     */
    private fun showLoginScreen() {
        showLogoutOverlay { owner: LifecycleOwner, _: Context, _: FragmentManager ->
            usersService.registerUserOnce(
                owner = owner,
                onSuccess = {
                    val user = it.user
                    if (user != null)
                        onLogoutSuccess(user)
                    else
                        onLogoutFailed()
                },
                onError = {
                    onLogoutFailed()
                    false
                }
            )
        }
    }

    private fun showLoadingFragment(fragmentManager: FragmentManager) {
        // Returning early keeps a second loading dialog from stacking on top of the first.
        if (loadingFragment != null)
            return
        // The field is set before show(), so a repeated call sees it at once.
        val loadingFragment = LoadingBirdFragment().also { this@AuthFlowController.loadingFragment = it }
        loadingFragment.show(fragmentManager, TAG_LOADING_FRAGMENT)
    }

    private fun launchSignInFlow(tosUrl: String?, privacyUrl: String?) {
        // Choose authentication providers
        val builder = AuthUI.getInstance()
            .createSignInIntentBuilder()
            .apply {
                // Terms links are set only when both URLs are known; the loadTermsLinks error path
                // passes two nulls and skips this call.
                if (tosUrl != null && privacyUrl != null)
                    setTosAndPrivacyPolicyUrls(tosUrl, privacyUrl)
            }
            .setAvailableProviders(
                listOf(
                    AuthUI.IdpConfig.GoogleBuilder().build(),
                    AuthUI.IdpConfig.AppleBuilder().build(),
                    AuthUI.IdpConfig.FacebookBuilder().build()
                )
            )
            .setAuthMethodPickerLayout(
                 AuthMethodPickerLayout.Builder(R.layout.firebase_sign_in)
                    .setGoogleButtonId(R.id.sign_in_google)
                     .setAppleButtonId(R.id.sign_in_apple)
                     .setFacebookButtonId(R.id.sign_in_facebook)
                     .setTosAndPrivacyPolicyId(R.id.sign_in_tos)
                     .build()
            )
            .setTheme(R.style.AppTheme_TransparentActionBar_TransparentStatus_Light)
            .setAlwaysShowSignInMethodScreen(true)
            .setIsSmartLockEnabled(false)
        // The opening event and the launch both depend on a pending handler; with none, nothing is
        // launched.
        pendingLoginHandler?.also {
            analyticsTracker.trackBundleEvent(LoginOpenedEvent(it.createAuthProvider()))
        }
        pendingLoginHandler?.launchForResult(builder.build(), RC_SIGN_IN)
    }

    /**
     * Only an explicit true from runWithHost keeps the handler; false, or null when no handler is
     * set, drops it.
     */
    private fun showLoginOverlay(overlay: (LifecycleOwner, FragmentManager, Context) -> Unit) {
        val authFragment = pendingLoginHandler
            ?.runWithHost(overlay)
        if (authFragment != true)
            pendingLoginHandler = null
    }

    private fun showLogoutOverlay(overlay: (LifecycleOwner, Context, FragmentManager) -> Unit) {
        // Reorders the host's (owner, fragmentManager, context) arguments into the (owner,
        // context, fragmentManager) order that the overlay expects.
        val authFragment = pendingLogoutHandler
            ?.runWithHost { owner, fragmentManager, context ->
                overlay.invoke(owner, context, fragmentManager)
            }
        if (authFragment != true)
            pendingLogoutHandler = null
    }

    /**
     * Used when the user refuses to replace flights: signs out of FirebaseUI, then logs out the
     * given user's id on the backend, ending in onLoginDismissed or onLoginFailed.
     */
    private fun registerUser(owner: LifecycleOwner, context: Context, user: User) {
        AuthUI.getInstance()
            .signOut(context)
            .addOnCompleteListener {
                if (it.isSuccessful) {
                    usersService.logout(user.userId, owner, { onLoginDismissed() }, onError = {
                        onLoginFailed()
                        true
                    })
                } else {
                    onLoginFailed()
                }
            }
    }

    private fun confirmFlightsReplacement(user: User, providerId: String) {
        val usersId = usersService.getUserId()
        val flightsCount = flightsService.getTotalUserFlights()
        // The dialog is skipped when there is no stored id, the ids match, or the flight count is
        // null or 0; e.g. a different stored id with 3 flights shows it.
        if (usersId == null || usersId.id == user.id || flightsCount == null || flightsCount == 0) {
            completeLogin(user, providerId)
        } else {
            showLoginOverlay { owner, _, context ->
                AlertDialog.Builder(context)
                    .setMessage(R.string.login_replace_flights_dialog_message)
                    .setPositiveButton(R.string.button_yes) { _, _ ->
                        completeLogin(user, providerId)
                    }
                    .setNegativeButton(R.string.button_no) { _, _ ->
                        registerUser(owner, context, user)
                    }
                    .show()
            }
        }
    }

    /**
     * Runs after the logout is confirmed: backend logout, then Firebase sign-out, clearing all
     * notifications, then showLoginScreen; a failure at either step ends in onLogoutFailed.
     */
    private fun startLoginFlow() {
        showLogoutOverlay { owner: LifecycleOwner, context: Context, fragmentManager: FragmentManager ->
            showLoadingFragment(fragmentManager)
            usersService.logout(
                owner = owner,
                onSuccess = {
                    AuthUI.getInstance()
                        .signOut(context)
                        .addOnCompleteListener {
                            if (it.isSuccessful) {
                                // Notifications are cancelled only after both the backend logout
                                // and the Firebase sign-out have succeeded.
                                NotificationManagerCompat.from(context).cancelAll()
                                showLoginScreen()
                            } else {
                                onLogoutFailed()
                            }
                        }
                },
                onError = {
                    onLogoutFailed()
                    true
                }
            )
        }
    }

    private fun completeLogin(user: User, providerId: String) {
        // The user is saved before the handler is notified, so onUserLoaded runs after the save
        // call.
        usersService.saveUser(user)
        notifyLoginSuccess(user, providerId)
    }

    private fun dismissLoadingFragment() {
        loadingFragment?.dismiss()
        loadingFragment = null
    }

    private fun showTermsDialog(url: String?, policy: String) {
        if (url == null) {
            // A null token reports onSignedOut to the handler and returns without calling the
            // backend.
            pendingLoginHandler?.onSignedOut()
            return
        }
        // The token goes to loginWithFirebase; on success the returned user and the provider id,
        // received here as policy, go to the flights check.
        showLoginOverlay { owner, _, _ ->
            usersService.loginWithFirebase(
                url,
                owner,
                { confirmFlightsReplacement(it, policy) },
                {
                    onLoginFailed()
                    false
                }
            )
        }
    }

    /**
     * Entry point for logout; the handler is held until the confirm dialog or a later step reports
     * an outcome.
     */
    fun requestLogout(handler: AuthHandler.FragmentAuthHandler) {
        pendingLogoutHandler = handler
        showLogoutOverlay { owner: LifecycleOwner, context: Context, fragmentManager: FragmentManager ->
            AlertDialog.Builder(context)
                .setMessage(R.string.logout_confirm_title)
                .setPositiveButton(R.string.button_yes) { _, _ ->
                    startLoginFlow()
                }
                .setNegativeButton(R.string.button_no) { _, _ ->
                    onLogoutCancelled()
                }
                .show()
        }
    }

    /**
     * Must be called by the host with every activity result; only RC_SIGN_IN is handled.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != RC_SIGN_IN)
            return
        val response = IdpResponse.fromResultIntent(intent)
        // Cancellation or a missing IdpResponse counts as a dismissal, not a failure.
        if (resultCode == Activity.RESULT_OK && response != null) {
            val firebaseAuth = FirebaseAuth.getInstance()
            val currentUser = firebaseAuth.currentUser ?: run {
                onLoginFailed()
                return
            }
            // Passing false lets Firebase return its cached token instead of forcing a refresh.
            currentUser.getIdToken(false)
                .addOnCompleteListener {
                    if (it.isSuccessful) {
                        val tokenResult = it.result
                        val token = (tokenResult as GetTokenResult).getToken()
                        val providerId: String = currentUser.providerId
                        showTermsDialog(token, providerId)
                    } else {
                        onLoginFailed()
                    }
                }
        } else {
            onLoginDismissed()
        }
    }

    /**
     * True from requestLogin until an outcome method or showLoginOverlay clears the field.
     */
    fun hasPendingLogin() = pendingLoginHandler != null

    fun hasPendingLogout() = pendingLogoutHandler != null

    /**
     * Entry point for login; if the terms links fail to load, the error callback still launches
     * sign-in without them and returns true.
     */
    fun requestLogin(handler: AuthHandler.AuthCallbacks) {
        pendingLoginHandler = handler
        showLoginOverlay { owner: LifecycleOwner, fragmentManager: FragmentManager, _: Context ->
            termsService.loadTermsLinks(
                owner,
                fragmentManager,
                {
                    launchSignInFlow(it.termsAndConditionsUrl, it.privacyPolicyView)
                },
                {
                    launchSignInFlow(null, null)
                    true
                }
            )
        }
    }
}
