package app.forceupdate

import app.api.TripApi
import app.net.ApiClient
import backend.BackendStandIn
import com.dorvator.sdk.net.update.AppUpdateActivity
import com.google.gson.GsonBuilder
import io.norvotec.insurance.net.model.RequestRepresentation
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
class ForceUpdateTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The stand-in answers 401 to an unknown device. */
    private fun callWithUnknownDevice(updateCode: Int) {
        val config = ApiClient.Config(name = "default", baseUrl = BackendStandIn.start(), appUpdateHttpCode = updateCode)
        val api = ApiClient.ClientBuilder(app, GsonBuilder()).withConfig(config).build().createService(TripApi::class.java)
        val response = api.updateTripRepresentation("unknown", "u1", "t1", RequestRepresentation("EMAIL", "a@b.example")).execute()
        assertEquals(401, response.code())
    }

    @Test
    fun updateCodeOpensTheUpdateScreen() {
        callWithUnknownDevice(401)

        assertEquals(AppUpdateActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun otherCodesOpenNothing() {
        callWithUnknownDevice(426)

        assertNull(shadowOf(app).nextStartedActivity)
    }
}
