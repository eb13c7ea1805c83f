/*
 * Builds the app's network and user services by hand against BackendStandIn, without launching any
 * screen, to check sign-in and the purchase post. Before each test, setUp starts and resets the
 * store, builds the ApiClient, ModelCache and UserRepository, and registers a user. poll and await
 * turn callbacks into values by idling the main looper between checks. Sign-in runs the started
 * intent through KickoffActivity and hands its result to AuthFlowController. The purchase test
 * posts one subscription, then reloads the user to see that it is not active.
 */
package io.norvotec.insurance.profile

import android.app.Activity
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.analytics.events.PremiumSource
import app.flights.FlightsCache
import app.flights.PurchaseService
import app.flights.TermsLinksBrowser
import app.flights.UserRepository
import app.login.AuthFlowController
import app.net.ApiClient
import backend.BackendStandIn
import cache.ModelCache
import com.firebase.ui.auth.KickoffActivity
import com.google.gson.GsonBuilder
import io.norvotec.insurance.auth.AuthHandler
import io.norvotec.insurance.model.User
import io.norvotec.insurance.net.model.PurchaseInfo
import java.util.concurrent.atomic.AtomicReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdkcore.SdkApplication
import sdkcore.SdkConfig
import selbevex.FlightsSettings

/** Sign-in and the purchase post (issues 12, 13) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInAndPremiumTest {

    /**
     * Initialised when JUnit creates the test instance, before setUp runs, so every service built
     * there shares this activity as its context.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private lateinit var client: ApiClient
    private lateinit var cache: ModelCache
    private lateinit var users: UserRepository

    @Before
    fun setUp() {
        // Unlike StandInTest, the URL is set and the store reset before every test, ahead of
        // building the client.
        System.setProperty("insurance.api.baseUrl", BackendStandIn.start())
        BackendStandIn.reset()
        val app = SdkApplication.getInstance()
        client = ApiClient.ClientBuilder(app, GsonBuilder().also { app.configureGson(it) })
            .withConfig(SdkConfig.DEFAULT.defaultHttpClientConfig).build()
        cache = ModelCache(activity, client.gson)
        users = UserRepository(SdkApplication.libraryComponent.pushTokenManager(),
            FlightsSettings(activity.getSharedPreferences("settings", 0), client.gson), client, cache)
        // Each test starts with a registered user, so getUserId in the sign-in test is not null.
        await<UserRepository.RegisterUserOnceSuccess> { users.registerUserOnce(activity, it, null) }
    }

    private fun <T> poll(value: () -> T?): T {
        // The value is checked before each idle, so one already set returns at once. 1000 rounds
        // with 10 ms sleeps allow roughly ten seconds before failing.
        repeat(1000) { value()?.let { return it }; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        throw AssertionError("No answer")
    }

    /**
     * The AtomicReference carries the callback's value across threads; a callback that passes null
     * looks unanswered, and poll times out.
     */
    private fun <T> await(start: ((T) -> Unit) -> Unit): T = AtomicReference<T>().let { box ->
        start { box.set(it) }
        poll { box.get() }
    }

    @Test
    fun signInSendsTheIdTokenAndLoadsTheUser() {
        // Captured before sign-in, so the test can check that sign-in kept the same user id.
        val id = users.getUserId()!!.id
        val auth = AuthFlowController(users, TermsLinksBrowser(client, cache), FlightsCache(users, client, cache),
            SdkApplication.libraryComponent.analyticsTracker())
        val loaded = AtomicReference<User>()
        auth.requestLogin(object : AuthHandler.AuthCallbacks(activity) {
            override fun createAuthProvider() = PremiumSource.PROFILE_LOGIN_BUTTON
            override fun onUserLoaded(user: User) = loaded.set(user)
        })
        // The intent requestLogin started for a result is polled for, since it may start only
        // after looper work.
        val signIn = poll { shadowOf(activity).nextStartedActivityForResult?.intent }
        val kickoff = Robolectric.buildActivity(KickoffActivity::class.java, signIn).setup().get()
        // KickoffActivity's result intent is handed back with RESULT_OK, as if the sign-in screen
        // had returned it.
        auth.onActivityResult(8709, Activity.RESULT_OK, shadowOf(kickoff).resultIntent)
        val user = poll { loaded.get() }

        assertEquals(id, user.id)
        // The stored user gains a firebaseId, showing that sign-in reached the server for the same
        // id.
        assertNotNull(BackendStandIn.store.users.getValue(id).firebaseId)
        assertEquals(user.id, users.getUser()?.id)
    }

    @Test
    fun purchaseIsPostedButGrantsNoPremium() {
        val purchases = PurchaseService(users, client, cache)
        // Unit is the type of the success callback's value here, so await just waits for the
        // callback to fire.
        await<Unit> { purchases.addGoogleSubscription(PurchaseInfo("token-1", "order-1", "premium_flyers"), activity, it, null) }

        assertEquals(1, BackendStandIn.store.records("subscription").size)
        // Reloaded after the post, so the check sees the user as it stands after the purchase.
        val user = await<User> { users.loadUser(activity, it, null, dontCache = true) }
        // assertNotEquals(true, ...) passes when active is false, and also when userSubscription
        // is null.
        assertNotEquals(true, user.userSubscription?.active)
    }
}
