package app.forceupdate

import android.view.View
import app.api.TripApi
import app.net.ApiClient
import backend.BackendStandIn
import com.dorvator.sdk.net.update.AppUpdateActivity
import com.google.gson.GsonBuilder
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.follow
import io.norvotec.insurance.launch
import io.norvotec.insurance.net.model.RequestRepresentation
import io.norvotec.insurance.nextStarted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The update screen opens on the configured HTTP code of any answer, and only on that code.
 */
@RunWith(RobolectricTestRunner::class)
class ForceUpdateTest : StandInTest() {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun appBelowTheBackendsMinimumVersionShowsTheUpdateScreen() {
        // The app is 2.2.0.
        BackendStandIn.store.minimumAppVersion = "2.3.0"
        // follow is expected to end on the update screen here.
        val update = follow(launch())
        assertEquals(AppUpdateActivity::class.java, update.javaClass)

        update.findViewById<View>(R.id.force_update_button).performClick()
        assertEquals("market://details?id=${app.packageName}", nextStarted(update).dataString)
    }

    @Test
    fun otherCodesOpenNothing() {
        // A dedicated client whose update code is 426, so the 401 below is a different code and
        // must not open the update screen.
        val config = ApiClient.Config(name = "default", baseUrl = BackendStandIn.start(), appUpdateHttpCode = 426)
        val api = ApiClient.ClientBuilder(app, GsonBuilder()).withConfig(config).build().createService(TripApi::class.java)
        // The stand-in answers 401 to an unknown device.
        val response = api.updateTripRepresentation("unknown", "u1", "t1", RequestRepresentation("EMAIL", "a@b.example")).execute()
        assertEquals(401, response.code())

        // Nothing was started on the application, so the 401 left the update screen closed.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
