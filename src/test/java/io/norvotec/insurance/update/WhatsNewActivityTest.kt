package io.norvotec.insurance.update

import android.view.View
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.follow
import io.norvotec.insurance.launch
import io.norvotec.insurance.navigation.MainActivity
import io.norvotec.insurance.nextStarted
import io.norvotec.insurance.reachHome
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The what's new screen that a start after an update shows once, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class WhatsNewActivityTest : StandInTest() {

    @Test
    fun startAfterAnUpdateShowsWhatsNewOnceThenHome() {
        // Onboarding was finished by a version that stored no what's new setting.
        reachHome().flightsSettings.whatsNewCompleted = null
        // A null setting makes the start screen open what's new instead of home.
        val whatsNew = follow(launch())
        assertEquals(WhatsNewActivity::class.java, whatsNew.javaClass)

        whatsNew.findViewById<View>(R.id.whats_new_action_button)!!.performClick()
        assertEquals(MainActivity::class.java.name, nextStarted(whatsNew).component!!.className)
        // A second start goes straight to home, so the button must have stored the setting.
        assertEquals(MainActivity::class.java.name, nextStarted(launch()).component!!.className)
    }
}
