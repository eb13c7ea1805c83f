package io.norvotec.insurance

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.flights.UserRepository
import backend.BackendStandIn
import com.dorvator.sdk.notification.push.DorvatorMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.norvotec.insurance.flights.FindFlightActivity
import io.norvotec.insurance.model.DayMonthYear
import io.norvotec.insurance.model.Trip
import io.norvotec.insurance.navigation.MainActivity
import io.norvotec.insurance.net.model.TripUpdateResult
import io.norvotec.insurance.navigation.SplashActivity
import java.time.Duration
import java.time.LocalDate
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Base of the tests that run the app on the backend stand-in. FlightsApplication reads the
 * stand-in's URL when it is built, so the class sets it first; each test starts from an empty store.
 */
abstract class StandInTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // This runs before any test in the class builds the app, which reads this URL when
            // built.
            System.setProperty("insurance.api.baseUrl", BackendStandIn.start())
        }
    }

    @Before
    fun resetBackend() {
        // Users and records seen by a test then come only from that test.
        BackendStandIn.reset()
    }
}

/** Runs the main looper until [done] holds, while the stand-in answers on its own threads. */
fun idleUntil(done: () -> Boolean) {
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** The intent that [from] starts next. */
fun nextStarted(from: Activity): Intent {
    var next: Intent? = null
    // Reading nextStartedActivity takes the intent off the list, so it is kept the first time it
    // is seen.
    idleUntil { shadowOf(from).nextStartedActivity?.also { next = it } != null }
    return next!!
}

/** Creates and shows the activity that [intent] names. */
@Suppress("UNCHECKED_CAST")
fun open(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

/** Opens the activity that [from] starts next. */
fun follow(from: Activity): Activity = open(nextStarted(from))

/** Starts the app from its launcher, with the link [data] if one is given. */
fun launch(data: Uri? = null): SplashActivity {
    val app = RuntimeEnvironment.getApplication()
    // With no link, setData(null) leaves the intent without data. SplashActivity is always built,
    // whatever the launcher names.
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.setData(data)
    return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
}

/** A first start registers the user on the stand-in and skips onboarding, which opens home. */
fun reachHome(data: Uri? = null): MainActivity {
    // On the empty store the splash is expected to start onboarding.
    val onboarding = follow(launch(data))
    onboarding.findViewById<View>(R.id.onboarding_button_skip).performClick()
    // The cast fails if skipping opens anything but home.
    return follow(onboarding) as MainActivity
}

/** A push message of [data], as Firebase hands it to the app's messaging service. */
fun receive(vararg data: Pair<String, String>) =
    Robolectric.setupService(DorvatorMessagingService::class.java).onMessageReceived(RemoteMessage(Bundle().apply {
        putString("gcm.n.e", "1")
        putString("gcm.n.body", "Gate B12")
        // Pairs are put after the fixed keys, so a pair with the same key replaces the fixed
        // value.
        data.forEach { (key, value) -> putString(key, value) }
    }))

/** The notifications the app has posted. */
fun posted(): List<Notification> = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications

/** Runs what the main looper holds now. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The intent [from] started for a result, also taken off its list of started intents. */
fun asked(from: Activity): Intent = shadowOf(from).nextStartedActivityForResult.intent.also { shadowOf(from).nextStartedActivity }

/** Opens the terms screen [from] asked for, accepts it as Ann Lee and waits until it has sent the choice and closed. */
fun acceptTerms(from: Activity) {
    val terms = open(asked(from))
    val accept = terms.findViewById<View>(R.id.tac_accept_button)!!
    // The accept button gets its listener only later, and a click before that would do nothing.
    idleUntil { accept.hasOnClickListeners() }
    terms.findViewById<EditText>(R.id.tac_first_name)!!.setText("Ann")
    terms.findViewById<EditText>(R.id.tac_last_name)!!.setText("Lee")
    terms.findViewById<EditText>(R.id.tac_email)!!.setText("ann@example.com")
    accept.performClick()
    // The screen finishes only after sending the choice.
    idleUntil { terms.isFinishing }
}

/** Registers the user on the stand-in through the app's own [users] service, as the splash does. */
fun registerUser(owner: AppCompatActivity, users: UserRepository) {
    var registered = false
    // Only the success callback is given. Without it the wait below would time out.
    users.registerUserOnce(owner, { registered = true }, null)
    idleUntil { registered }
}

/** The find-flight screen, whose services the tests set up with, once the user is registered through them. */
fun registeredHost(): FindFlightActivity =
    Robolectric.buildActivity(FindFlightActivity::class.java).setup().get().also { registerUser(it, it.tripsService.usersService) }

/** Creates tomorrow's trip on [flightNumber] through the trips service of [host]. */
fun createTrip(host: FindFlightActivity, flightNumber: String): Trip = createTripResult(host, flightNumber).userTrip!!

/** The server's answer to creating tomorrow's trip on [flightNumber], with the trips it connects to. */
fun createTripResult(host: FindFlightActivity, flightNumber: String): TripUpdateResult {
    var created: TripUpdateResult? = null
    // Built from the system date, so the trip is always one day ahead of the run.
    val tomorrow = LocalDate.now().plusDays(1).let { DayMonthYear(it.dayOfMonth, it.monthValue, it.year) }
    host.tripsService.createTrip(tomorrow, flightNumber, host, host.supportFragmentManager, { created = it }) { false }
    idleUntil { created != null }
    return created!!
}

/**
 * Makes WorkManager for this test's app. A device's package manager names the app's process after
 * its package; WorkManager runs work only in that process, and Robolectric leaves the name unset.
 * The manifest's start-up provider makes WorkManager once per process, and this process has run
 * earlier tests' apps: make it for this app as the provider's initialiser does.
 */
fun startWorkManager() {
    val app = RuntimeEnvironment.getApplication()
    // WorkManager runs work only when the process name equals the package.
    app.applicationInfo.processName = app.packageName
    val config = Configuration.Builder().build()
    // Replaces the instance made for an earlier test's app, which the provider will not make again
    // in this process.
    WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor)))
}
