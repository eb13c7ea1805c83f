/*
 * Keeps the current user's id and profile in a local model cache and calls the user API to
 * register, log in, log out, load and update the profile, send feedback, read credit and report
 * cohort and installation ids. Most calls go through withUserId, so they run only once
 * registerUserOnce or saveUser has stored a UserId. Profile updates first fetch the user, merge
 * the requested fields over it in buildValidation, check the email and delay, then send the merged
 * model and cache a patched copy under the same user key. The push token manager is told to clear
 * or sync its token whenever the stored identity is replaced or confirmed, and the default
 * coverage minutes live in the settings object rather than the cache.
 */
package app.flights

import android.util.Patterns
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.api.UserApi
import cache.ModelCache
import net.gardanex.ApiError
import selbevex.FlightsSettings
import io.norvotec.insurance.model.NotificationPreferences
import io.norvotec.insurance.model.PaymentMethod
import io.norvotec.insurance.model.User
import io.norvotec.insurance.model.UserId
import io.norvotec.insurance.net.model.FeedbackResponse
import io.norvotec.insurance.net.model.SendInstallationIdModel
import io.norvotec.insurance.net.model.SendInstallationIdResponse
import io.norvotec.insurance.net.model.SetUserAbTestCohortModel
import io.norvotec.insurance.net.model.UserAgencyCreditAmount
import io.norvotec.insurance.net.model.UserFeedback
import io.norvotec.insurance.net.model.UserLoginWithFirebase
import io.norvotec.insurance.net.model.UserUpdateFields
import io.norvotec.insurance.net.model.UserUpdateModel
import app.net.ApiClient
import app.net.CacheAwareApiService as ApiService
import app.net.CachePolicy
import app.net.bindActiveLifecycle
import app.net.bindAliveLifecycle
import app.push.PushTokenManager

class UserRepository(
  private val pushNotificationsService: PushTokenManager,
  private val appSettings: FlightsSettings,
  httpClient: ApiClient,
  cache: ModelCache
) : ApiService<UserApi>(UserApi::class, httpClient, cache) {
  /**
   * The id and the profile are stored under separate keys, so a cached id can exist without a
   * cached user; isLoggedIn looks only at the id entry.
   */
  private val userKey = "io.norvotec.constant.USER"
  private val userIdKey = "io.norvotec.constant.USER_ID"

  /**
   * isRegistrationMade is false when an already cached id was reused and true when createUser ran;
   * in the reused case user comes from the cache and can be null.
   */
  data class RegisterUserOnceSuccess(
      val userId: UserId,
      val user: User?,
      val isRegistrationMade: Boolean
  )

  /**
   * Each flag marks one field of userUpdate as acceptable; buildValidation computes only the email
   * and default delay flags and passes true for the rest.
   */
  data class UserValidation(
      val userUpdate: UserUpdateModel,
      val validEmail: Boolean,
      val validFirstName: Boolean,
      val validLastName: Boolean,
      val validIban: Boolean,
      val validBitcoinWallet: Boolean,
      val validDefaultPaymentMethod: Boolean,
      val validNotificationPreferences: Boolean,
      val validDefaultDelay: Boolean
  ) {
    /**
     * Every flag must hold, so a single false field rejects the whole update.
     */
    val isValid
      get() =
          validEmail &&
              validFirstName &&
              validLastName &&
              validDefaultDelay &&
              validIban &&
              validBitcoinWallet &&
              validDefaultPaymentMethod &&
              validNotificationPreferences
  }

  /**
   * Carries the full validation so an onError handler can see which flag failed; updateUser
   * reports it instead of sending a request.
   */
  class ValidationError(val userValidation: UserValidation) :
      ApiError.RequestError() {}

  fun getUser() = loadCachedValue<User>(userKey)

  fun setTripCount(count: Int) = saveCachedValue(count, "io.norvotec.constant.TRIP_COUNT")

  /**
   * No range check here; both callers invoke it only after validation.isValid, which already
   * covers the delay.
   */
  private fun saveDefaultDelay(model: UserUpdateModel) {
    appSettings.defaultCoverageMinutes = model.defaultDelay
  }

  /**
   * Out-of-range values are dropped without any signal to the caller.
   */
  fun setDefaultDelay(delay: Int) {
    if (isValidDelay(delay)) {
      this.appSettings.defaultCoverageMinutes = delay
    }
  }

  private fun isValidDelay(delay: Int): Boolean {
    // Accepts 60 to 180 inclusive: 60 and 180 pass, 59 and 181 fail.
    return delay >= 60 && delay < 181
  }

  fun getUserId() = loadCachedValue<UserId>(userIdKey)

  fun loadUserWithFragment(
      owner: LifecycleOwner,
      fragmentManager: FragmentManager,
      onSuccess: (User) -> Unit,
      onError: ((ApiError) -> Boolean)?
  ) {
    // With no cached id nothing is sent and neither callback is called.
    withUserId {
      newCacheableRequest(
              request({ getUser(it.deviceId, it.id) }, onSuccess, onError).bindAliveLifecycle(owner),
              userKey
          )
          .cachePolicy(CachePolicy.NEVER)
          .embedded(owner, fragmentManager)
          .loadCached()
    }
  }

  val isLoggedIn
    get() = getUserId() != null

  /**
   * Has no error callback and no lifecycle binding; submitUserUpdate depends on it to read the
   * current user.
   */
  private fun observeUser(onSuccess: (User) -> Unit) {
    withUserId {
      newCacheableRequest(request({ getUser(it.deviceId, it.id) }, onSuccess, null), userKey)
          .cachePolicy(CachePolicy.NEVER)
          .loadCached()
    }
  }

  fun loginWithFirebase(
      firebaseToken: String,
      owner: LifecycleOwner,
      onSuccess: (User) -> Unit,
      onError: ((ApiError) -> Boolean)?
  ) {
    withUserId {
      // The validate step requires both id and deviceId in the response; the returned user is
      // handed to onSuccess and not written to the cache here.
      request(
              { loginWithFirebase(it.deviceId, it.id, UserLoginWithFirebase(firebaseToken)) },
              onSuccess,
              onError
          )
          .bindAliveLifecycle(owner)
          .validate { it.id != null && it.deviceId != null }
          .load()
    }
  }

  fun logout(
      id: UserId? = null,
      owner: LifecycleOwner?,
      onSuccess: (Unit) -> Unit,
      onError: ((ApiError) -> Boolean)? = null
  ) {
    // An explicit id takes precedence over the cached one, which lets a different account be
    // logged out.
    val userId = id ?: getUserId()

    if (userId == null) {
      // Without any id, onError receives a RequestError and no request is made; onSuccess is never
      // called.
      onError?.invoke(ApiError.RequestError(IllegalArgumentException("No user id to logout.")))
      return
    }

    val logoutRequest = request({ logoutUser(userId.deviceId, userId.id) }, onSuccess, onError)
    if (owner != null) {
      logoutRequest.bindAliveLifecycle(owner)
    }
    logoutRequest
        .doOnSuccess {
          // Logging out the stored user clears the whole cache; logging out another id keeps the
          // current user's cache and clears only the push token.
          if (userId.id == getUserId()?.id) {
            clearCache()
          } else {
            pushNotificationsService.clearToken()
          }
        }
        .load()
  }

  fun sendFeedback(
      owner: LifecycleOwner,
      feedbackResponse: FeedbackResponse,
      text: String?,
      fragmentManager: FragmentManager?,
      onSuccess: ((Unit) -> Unit)?
  ) {
    withUserId {
      val feedbackRequest =
          request(
                  { sendUserFeedback(it.deviceId, it.id, UserFeedback(feedbackResponse, text)) },
                  onSuccess
              )
              .bindAliveLifecycle(owner)
      // With a fragment manager the request waits 1500 ms and is embedded in the UI; without one
      // it loads at once. This method takes no error callback.
      if (fragmentManager != null) {
        feedbackRequest
            .withDelay(owner, 1500L)
            .embedded(owner, fragmentManager)
            .loadDelayed()
      } else {
        feedbackRequest.load()
      }
    }
  }

  fun fetchCreditAmount(
      owner: LifecycleOwner,
      onSuccess: (UserAgencyCreditAmount) -> Unit,
      onError: ((ApiError) -> Boolean)?
  ) {
    withUserId {
      request({ getUserCreditAmount(it.deviceId, it.id) }, onSuccess, onError)
          .bindActiveLifecycle(owner)
          .load()
    }
  }

  fun registerUserOnce(
      owner: LifecycleOwner,
      onSuccess: (RegisterUserOnceSuccess) -> Unit,
      onError: ((ApiError) -> Boolean)?,
  ) {
    val isLoggedIn = isLoggedIn
    val userId = getUserId()

    // An existing registration skips the network: the push token is synced and the cached id and
    // user are returned with isRegistrationMade false.
    if (isLoggedIn && userId != null) {
      pushNotificationsService.syncToken()
      onSuccess(RegisterUserOnceSuccess(userId, getUser(), false))
      return
    }

    // onSuccess is not passed to request; it is reached through mapAndObserve, whose mapping reads
    // userId with !! after validate has required id and deviceId.
    request({ createUser() }, null, onError)
        .bindAliveLifecycle(owner)
        .validate { it.id != null && it.deviceId != null }
        .doOnSuccess { user ->
          saveCachedValue(user.userId, userIdKey)
          // The id is saved before the user, and both are saved before the mapped result reaches
          // onSuccess.
          saveCachedValue(user, userKey)
          pushNotificationsService.clearToken()
        }
        .mapAndObserve({ RegisterUserOnceSuccess(it.userId!!, it, true) }, onSuccess)
        .load()
  }

  fun setAbTestCohort(
      cohort: String,
      installationId: String,
      owner: LifecycleOwner,
      onSuccess: (Unit) -> Unit,
      onError: (ApiError) -> Boolean
  ) {
    withUserId {
      request(
              { setUserAbTestCohort(it.deviceId, it.id, SetUserAbTestCohortModel(cohort, installationId)) },
              onSuccess,
              onError
          )
          .bindAliveLifecycle(owner)
          .load()
    }
  }

  fun loadUser(
      owner: LifecycleOwner,
      onSuccess: (User) -> Unit,
      onError: ((ApiError) -> Boolean)? = null,
      dontCache: Boolean = false
  ) {
    withUserId {
      val userRequest =
          newCacheableRequest(
              request({ getUser(it.deviceId, it.id) }, onSuccess, onError).bindAliveLifecycle(owner),
              userKey
          )
      // When dontCache is false the default policy of newCacheableRequest applies.
      if (dontCache) {
        userRequest.cachePolicy(CachePolicy.NEVER)
      }
      userRequest.loadCached()
    }
  }

  fun updateUser(
      userUpdateFields: UserUpdateFields,
      owner: LifecycleOwner,
      fragmentManager: FragmentManager? = null,
      onSuccess: (UserUpdateModel) -> Unit,
      onError: ((ApiError) -> Boolean)? = null
  ) {
    // onError is shared by the initial load and the later update, so a handler can be called for
    // either step.
    loadUser(
        owner,
        { user ->
          val validation = user.buildValidation(userUpdateFields)

          if (validation.isValid) {
            withUserId {
              // The delay is written to settings before the update is sent, so it stays even if
              // the request fails.
              saveDefaultDelay(validation.userUpdate)

              // The key function ignores the Unit response and always returns userKey; the
              // transform patches the fetched user, leaving out defaultDelay and
              // agencyWithCreditCode, which User.copy is not given.
              val updateRequest =
                  newTransformedCacheableRequest(
                      request(
                              { updateUser(it.deviceId, it.id, validation.userUpdate) },
                              null,
                              onError
                          )
                          .mapAndObserve({ validation.userUpdate }, onSuccess)
                          .bindActiveLifecycle(owner),
                      { _: Unit -> userKey },
                      { _: Unit ->
                        user.copy(
                            email = validation.userUpdate.email,
                            firstName = validation.userUpdate.firstName,
                            lastName = validation.userUpdate.lastName,
                            iban = validation.userUpdate.iban,
                            bitcoinWallet = validation.userUpdate.bitcoinWallet,
                            defaultPaymentMethod = validation.userUpdate.defaultPaymentMethod,
                            notificationPreferences = validation.userUpdate.notificationPreferences,
                        )
                      }
                  )
              if (fragmentManager != null) {
                updateRequest.embedded(owner, fragmentManager)
              }
              updateRequest.loadTransformed()
            }
          } else {
            // A null onError means an invalid update is dropped without notice.
            onError?.invoke(ValidationError(validation))
          }
        },
        onError
    )
  }

  fun submitUserUpdate(userUpdateFields: UserUpdateFields) {
    // Runs without callbacks or lifecycle: invalid input is dropped and request errors reach no
    // handler here.
    observeUser { user ->
      val validation = user.buildValidation(userUpdateFields)

      if (validation.isValid) {
        saveDefaultDelay(validation.userUpdate)

        withUserId { userId ->
          newTransformedCacheableRequest(
                  request(
                      { updateUser(userId.deviceId, userId.id, validation.userUpdate) },
                      null,
                      null
                  ),
                  { _: Unit -> userKey },
                  { _: Unit ->
                    user.copy(
                        email = validation.userUpdate.email,
                        firstName = validation.userUpdate.firstName,
                        lastName = validation.userUpdate.lastName,
                        iban = validation.userUpdate.iban,
                        bitcoinWallet = validation.userUpdate.bitcoinWallet,
                        defaultPaymentMethod = validation.userUpdate.defaultPaymentMethod,
                        notificationPreferences = validation.userUpdate.notificationPreferences
                    )
                  }
              )
              .loadTransformed()
        }
      }
    }
  }

  fun registerInstallation(
      id: String,
      onSuccess: (SendInstallationIdResponse) -> Unit,
      onError: ((ApiError) -> Boolean)?
  ) {
    withUserId {
      // The installation id string itself serves as the cache key, and the request uses
      // CachePolicy.ALWAYS.
      newCacheableRequest(
              request(
                  { sendInstallationId(it.deviceId, it.id, SendInstallationIdModel(id)) },
                  onSuccess,
                  onError
              ),
              id
          )
          .cachePolicy(CachePolicy.ALWAYS)
          .loadCached()
    }
  }

  fun saveUser(newUser: User) {
    val userId = newUser.userId

    // A user without userId is ignored entirely; otherwise the cache is cleared first so no data
    // from a previous identity stays, then id and user are stored and the push token cleared.
    if (userId != null) {
      clearCache()
      saveCachedValue(userId, userIdKey)
      saveCachedValue(newUser, userKey)
      pushNotificationsService.clearToken()
    }
  }

  // Fields missing from the update fall back to the user's current values.
  private fun User.buildValidation(userUpdateFields: UserUpdateFields): UserValidation {
    // Each flag falls back from update to current value to false: update nearAirport true, current
    // flightInfo true, reengagement null everywhere gives (true, true, false).
    val preferencesFields = userUpdateFields.notificationPreferences
    val preferences =
        if (preferencesFields != null) {
          NotificationPreferences(
              preferencesFields.flightInfo ?: this.notificationPreferences?.flightInfo ?: false,
              preferencesFields.nearAirport ?: this.notificationPreferences?.nearAirport ?: false,
              preferencesFields.reengagement ?: this.notificationPreferences?.reengagement ?: false
          )
        } else {
          // When the update carries no preference fields, the current preferences are kept, or a
          // default NotificationPreferences if the user has none.
          this.notificationPreferences ?: NotificationPreferences()
        }

    // Strings fall back to the current value and then to "", the payment method to IBAN, and the
    // delay to the settings value; agencyWithCreditCode comes only from the update.
    val model =
        UserUpdateModel(
            userUpdateFields.email ?: this.email ?: "",
            userUpdateFields.firstName ?: this.firstName ?: "",
            userUpdateFields.lastName ?: this.lastName ?: "",
            userUpdateFields.iban ?: this.iban ?: "",
            userUpdateFields.bitcoinWallet ?: this.bitcoinWallet ?: "",
            userUpdateFields.defaultPaymentMethod ?: this.defaultPaymentMethod ?: PaymentMethod.IBAN,
            preferences,
            userUpdateFields.agencyWithCreditCode,
            userUpdateFields.defaultDelay ?: appSettings.defaultCoverageMinutes
        )

    val email = model.email
    val defaultDelay = model.defaultDelay
    // A blank email is accepted; otherwise it has to be well-formed.
    val validEmail = email.isBlank() || Patterns.EMAIL_ADDRESS.matcher(email).matches()
    val validDefaultDelay = isValidDelay(defaultDelay)

    // Arguments follow the constructor order, so the six true values are first name, last name,
    // IBAN, bitcoin wallet, payment method and notification preferences.
    return UserValidation(model, validEmail, true, true, true, true, true, true, validDefaultDelay)
  }

  /**
   * With no cached id func is skipped silently, which is why callers' callbacks may never fire.
   */
  fun withUserId(func: (UserId) -> Unit) {
    getUserId()?.let { func(it) }
  }
}
