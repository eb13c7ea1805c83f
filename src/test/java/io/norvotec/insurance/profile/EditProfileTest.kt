/*
 * Tests EditProfileInformationActivity and ReferralFragment against BackendStandIn. openScreen
 * registers a user through a first instance's usersService, then opens a second instance that
 * loads the registered user; fill types the three fields and taps save. A valid save leaves the
 * name and email on the store's single user. An invalid email keeps the screen open, leaves the
 * stored email null and gives the field a red outline. The copy button puts the store's TICKETS
 * referral link on the clipboard.
 */
package io.norvotec.insurance.profile

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import backend.BackendStandIn
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.idleUntil
import io.norvotec.insurance.referral.ReferralFragment
import io.norvotec.insurance.registerUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The profile edit screen and the referral link copy against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class EditProfileTest : StandInTest() {

    /** Registers a user through the app's own service, then opens the screen once the user has loaded. */
    private fun openScreen(): EditProfileInformationActivity {
        // This first instance supplies the usersService and the lifecycle owner that registerUser
        // needs.
        val first = Robolectric.buildActivity(EditProfileInformationActivity::class.java).setup().get()
        registerUser(first, first.usersService)
        // The second instance is created after registration, so it starts with a registered user
        // to load.
        val screen = Robolectric.buildActivity(EditProfileInformationActivity::class.java).setup().get()
        // A fixed 50 rounds of idling plus 10 ms sleeps, about half a second, give the user load
        // time, since there is no signal to poll for.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        return screen
    }

    private fun EditProfileInformationActivity.fill(first: String, last: String, email: String) {
        findViewById<EditText>(R.id.edit_profile_first_name_input).setText(first)
        findViewById<EditText>(R.id.edit_profile_last_name_input).setText(last)
        findViewById<EditText>(R.id.edit_profile_email_input).setText(email)
        findViewById<android.view.View>(R.id.edit_profile_save).performClick()
    }

    @Test
    fun savingSendsNameAndEmail() {
        val screen = openScreen()
        screen.fill("Ann", "Lee", "ann@example.com")
        idleUntil { screen.isFinishing }

        val user = BackendStandIn.store.users.values.single()
        assertEquals("Ann", user.firstName)
        assertEquals("Lee", user.lastName)
        assertEquals("ann@example.com", user.email)
    }

    @Test
    fun invalidEmailIsRefusedWithAFieldError() {
        val screen = openScreen()
        screen.fill("Ann", "Lee", "ann@")
        // A refused save has no finish to wait for, so the test idles a fixed 100 rounds, about a
        // second, before checking that nothing was sent.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

        assertFalse(screen.isFinishing)
        assertNull(BackendStandIn.store.users.values.single().email)
        val email = screen.findViewById<EditText>(R.id.edit_profile_email_input)
        // The red-outline drawable is identified by the resource id that the background was
        // created from.
        assertEquals(R.drawable.semi_rounded_background_white_red_outline, shadowOf(email.background).createdFromResId)
    }

    @Test
    fun copyPutsTheReferralLinkOnTheClipboard() {
        // openScreen registers the user whose referral link the fragment copies.
        openScreen()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its copy button can be found on the next
        // line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ReferralFragment()).commitNow()
        host.findViewById<android.view.View>(R.id.referral_copy_link_button).performClick()
        val clipboard = host.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        idleUntil { clipboard.hasPrimaryClip() }

        val user = BackendStandIn.store.users.values.single()
        // The copied text must match the link that the store builds for the same user with the
        // TICKETS argument.
        assertEquals(BackendStandIn.store.referralLinks(user, "TICKETS").get("value").asString,
            clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
