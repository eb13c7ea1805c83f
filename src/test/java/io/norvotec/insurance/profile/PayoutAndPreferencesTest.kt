package io.norvotec.insurance.profile

import android.app.Activity
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.isVisible
import backend.BackendStandIn
import com.google.android.material.tabs.TabLayout
import com.ramotion.fluidslider.FluidSlider
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.asked
import io.norvotec.insurance.idle
import io.norvotec.insurance.idleUntil
import io.norvotec.insurance.navigation.MainActivity
import io.norvotec.insurance.nextStarted
import io.norvotec.insurance.open
import io.norvotec.insurance.reachHome
import io.norvotec.insurance.view.NorvotecDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The payout method and preferences screens and signing out, reached from the settings rows of home's profile tab. */
@RunWith(RobolectricTestRunner::class)
class PayoutAndPreferencesTest : StandInTest() {

    /**
     * Opens home's profile tab, after [atHome], and turns to its settings once the first tab's view is
     * [loaded]; returns home and the settings' view.
     */
    private fun openSettings(atHome: () -> Unit = {}, loaded: (View) -> Boolean = { true }): Pair<MainActivity, View> {
        val home = reachHome()
        atHome()
        home.findViewById<View>(R.id.main_navigation_item_profile).performClick()
        idle()
        // single() fails if the tab shows no ProfileNavigationFragment or more than one.
        val profile = home.supportFragmentManager.fragments.filterIsInstance<ProfileNavigationFragment>().single()
        // This is a lambda, so each call looks up the ProfileFragment and its view afresh.
        val content = { profile.childFragmentManager.fragments.filterIsInstance<ProfileFragment>().single().requireView() }
        idleUntil { loaded(content()) }
        // Index 1 is the second tab. The !! fails if the layout has fewer tabs.
        home.findViewById<TabLayout>(R.id.profile_tabs).getTabAt(1)!!.select()
        idle()
        return home to content()
    }

    /** Opens the profile tab's settings and taps [row]; returns the edit screen once the user has loaded. */
    private fun openSetting(row: Int, loaded: (Activity) -> Boolean): Activity {
        val (home, settings) = openSettings()
        settings.findViewById<View>(row).performClick()
        // The row's tap starts the edit screen, and open turns its intent into the activity.
        val screen = open(nextStarted(home))
        idleUntil { loaded(screen) }
        return screen
    }

    @Test
    fun bitcoinWalletAndAgencyCodeAreSavedAndTheCreditShows() {
        val screen = openSetting(R.id.profile_setting_edit_payment) {
            (it as EditPaymentMethodActivity).supportFragmentManager.fragments.any { f -> f is NorvotecDialog }
        } as EditPaymentMethodActivity
        val prompt = screen.supportFragmentManager.fragments.filterIsInstance<NorvotecDialog>().single()
        // Dismisses the prompt through its positive button so the form can be used.
        prompt.requireDialog().findViewById<View>(R.id.dialog_positive_button).performClick()
        idle()
        val method = screen.findViewById<AutoCompleteTextView>(R.id.edit_profile_default_method_input_autocomplete)
        method.showDropDown()
        // The drop-down shows in a popup window, and its content is the list of methods.
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        // Clicks position 1, the second method. The reopened screen later shows it as Bitcoin.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        // Choosing Bitcoin shows its wallet info.
        assertTrue(screen.findViewById<View>(R.id.edit_profile_bitcoin_info).isShown)
        screen.findViewById<EditText>(R.id.edit_profile_bitcoin_input).setText("bc1qwallet")
        screen.findViewById<EditText>(R.id.edit_profile_agency_code_input).setText("AGENCY-50")
        screen.findViewById<View>(R.id.edit_profile_save).performClick()
        idleUntil { screen.isFinishing }

        val user = BackendStandIn.store.users.values.single()
        assertEquals("BITCOIN", user.defaultPaymentMethod)
        assertEquals("bc1qwallet", user.bitcoinWallet)
        assertEquals("AGENCY-50", user.agencyCode)
        val again = open(screen.intent)
        val balance = again.findViewById<TextView>(R.id.edit_profile_current_balance_amount)
        idleUntil { balance.isShown }
        assertTrue(balance.text.contains("50.00"))
        assertEquals("Bitcoin", again.findViewById<TextView>(R.id.edit_profile_default_method_input_autocomplete).text.toString())
    }

    @Test
    fun switchesAndDelayAreSavedWithTheAirportReminderAllowed() {
        val screen = openSetting(R.id.profile_setting_edit_preferences) {
            // The screen has loaded once the stored flight info switch shows as on.
            it.findViewById<SwitchCompat>(R.id.edit_preferences_flight_info_switch).isChecked
        }
        val airport = screen.findViewById<SwitchCompat>(R.id.edit_preferences_airport_reminder_switch)
        // No location access yet, so the stored reminder shows as off until the user allows it.
        assertFalse(airport.isChecked)
        // Turns flight info off, as the saved preferences later show.
        screen.findViewById<View>(R.id.edit_preferences_flight_info_switch).performClick()
        // Turning the airport reminder on first asks for a result from the location screen.
        airport.performClick()
        val askLocation = asked(screen)
        val location = open(askLocation)
        location.findViewById<View>(R.id.location_request_allow_button).performClick()
        // The allow tap requested permissions, and they are read back here to be granted.
        val prompt = shadowOf(location).lastRequestedPermission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*prompt.requestedPermissions)
        // An IntArray of zeros is PERMISSION_GRANTED for every permission, which matches the grant
        // just made.
        location.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, IntArray(prompt.requestedPermissions.size))
        assertTrue(location.isFinishing)
        // Only the result code goes back to the preferences screen; there is no intent.
        shadowOf(screen).receiveResult(askLocation, shadowOf(location).resultCode, null)
        val slider = screen.findViewById<FluidSlider>(R.id.edit_preferences_default_delay_slider)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // Touches the slider's right edge, which sets the largest delay.
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, slider.width.toFloat(), 1f, 0))
        screen.findViewById<View>(R.id.edit_profile_save).performClick()
        idleUntil { screen.isFinishing }

        val preferences = BackendStandIn.store.users.values.single().notificationPreferences.asJsonObject
        // Reengagement was never touched, so it must stay on.
        assertEquals(false, preferences["flightInfo"].asBoolean)
        assertEquals(true, preferences["nearAirport"].asBoolean)
        assertEquals(true, preferences["reengagement"].asBoolean)
        val again = open(screen.intent)
        // After reopening, the slider's largest value shows as 180.
        assertEquals("180", again.findViewById<FluidSlider>(R.id.edit_preferences_default_delay_slider).bubbleText)
    }

    @Test
    fun privacyRowOpensThePrivacyPolicyPage() {
        val (home, settings) = openSettings()
        settings.findViewById<View>(R.id.profile_setting_privacy).performClick()
        // The privacy row starts an intent whose address ends in privacy.
        assertEquals("privacy", nextStarted(home).data!!.lastPathSegment)
    }

    @Test
    fun signingOutEndsTheSignInOnTheStandInAndHidesTheRow() {
        // The user signed in on an earlier day; the profile tab loads them signed in, its login card gone.
        val user by lazy { BackendStandIn.store.users.values.first() }
        // The tab has loaded the signed-in user once its login card is hidden.
        val (_, settings) = openSettings({ user.firebaseId = "firebase-user-1" }) { !it.findViewById<View>(R.id.profile_card_login).isVisible }
        val logout = settings.findViewById<View>(R.id.profile_setting_logout)
        // The logout row may show only after the tab has loaded.
        idleUntil { logout.isShown }
        logout.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { !logout.isShown }

        assertNull(user.firebaseId)
        assertTrue(settings.findViewById<View>(R.id.profile_card_login).isVisible)
    }
}
