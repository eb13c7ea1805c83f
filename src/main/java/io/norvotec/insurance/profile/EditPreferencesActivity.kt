/*
 * Edits notification switches, calendar sync and the default delay coverage. onCreate wires the
 * calendar switch to a permission helper and sets up the delay slider. onUserLoaded then fills the
 * notification switches and the airport reminder. buildUpdateFields sends three switch states and
 * delayMinutes, while the calendar switch only decides, after a successful save, whether
 * calendarMonitor is started or stopped. Permission results go to the calendar helper and activity
 * results to the airport switch, each matched by its request code.
 */
package io.norvotec.insurance.profile

import app.analytics.events.ScreenName
import app.analytics.events.trackScreen
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import app.calendarsync.CalendarSyncManager
import app.calendarsync.CalendarPermissionGate as PermissionRequester
import com.ramotion.fluidslider.FluidSlider
import app.ui.extensions.viewLifecycleById
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.model.User
import io.norvotec.insurance.model.NotificationPreferences as NotificationPreferencesFields
import io.norvotec.insurance.net.model.UserUpdateFields
import io.norvotec.insurance.net.model.UserUpdateModel
import io.norvotec.insurance.reengagement.BackgroundLocationRequestActivity
import javax.inject.Inject
import permissions.PermissionRequest
import permissions.requestPermissions

class EditPreferencesActivity : BaseEditProfileActivity() {

    private val calendarSwitch by viewLifecycleById<SwitchCompat>(R.id.edit_preferences_calendar_switch)
    private val flightInfoSwitch by viewLifecycleById<SwitchCompat>(R.id.edit_preferences_flight_info_switch)
    private val moneyReminderSwitch by viewLifecycleById<SwitchCompat>(R.id.edit_preferences_money_reminder_switch)
    private val airportReminderSwitch by viewLifecycleById<SwitchCompat>(R.id.edit_preferences_airport_reminder_switch)
    private val defaultDelayMinLabel by viewLifecycleById<TextView>(R.id.edit_preferences_default_delay_min_label)
    private val defaultDelayMaxLabel by viewLifecycleById<TextView>(R.id.edit_preferences_default_delay_max_label)
    private val defaultDelaySlider by viewLifecycleById<FluidSlider>(R.id.edit_preferences_default_delay_slider)

    @Inject
    lateinit var calendarMonitor: CalendarSyncManager

    /**
     * Assigned in setUpCalendarSwitch during onCreate. onRequestPermissionsResult dereferences it,
     * so that assignment must happen first.
     */
    private lateinit var calendarPermissionHelper: PermissionRequest

    /**
     * Kept in step with the slider and sent as defaultDelay.
     */
    private var delayMinutes = 0

    /**
     * The switch is checked only when fine location is granted and nearAirport is true, with null
     * read as false. The listener is attached after the initial value, so loading never launches
     * the request. The outcome is applied in onActivityResult.
     */
    private fun updateNearAirportSwitch(user: User) {
        airportReminderSwitch.isChecked = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                user.notificationPreferences?.nearAirport ?: false
        airportReminderSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                BackgroundLocationRequestActivity.startForResult(this, REQUEST_AIRPORT_REMINDER)
            }
        }
    }

    /**
     * A denial unchecks the switch. The switch is preset when calendarMonitor can run, before its
     * listener exists, so presetting does not request permission. Unchecking requests nothing, and
     * sync stops only on save.
     */
    private fun setUpCalendarSwitch() {
        calendarPermissionHelper = requestPermissions(object: PermissionRequester(this) {
            override fun onPermissionDenied(permission: String, showRationale: Boolean) {
                super.handlePermissionDenied(permission)
                calendarSwitch.isChecked = false
            }
        }, REQUEST_CALENDAR_PERMISSION)

        if (calendarMonitor.canRun()) {
            calendarSwitch.isChecked = true
        }

        calendarSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                calendarPermissionHelper.request()
            }
        }
    }

    private fun setUpDelaySlider() {
        delayMinutes = appSettings.defaultCoverageMinutes

        defaultDelayMinLabel.text = getString(R.string.coverage_minute_format, DELAY_MIN)
        defaultDelayMaxLabel.text = getString(R.string.coverage_minute_format, DELAY_MAX)

        // Maps minutes onto the slider's fraction: 120 minutes gives (120 − 60) / 120 = 0.5.
        val initialPosition = (delayMinutes - DELAY_MIN).toFloat() / (DELAY_MAX - DELAY_MIN).toFloat()

        with (defaultDelaySlider) {
            position = initialPosition
            bubbleText = delayMinutes.toString()
            // Inverse mapping, truncated: a position of 0.26 gives 0.26 × 120 = 31.2, then 31,
            // then 91 minutes.
            positionListener = {
                delayMinutes = (it * (DELAY_MAX - DELAY_MIN)).toInt() + DELAY_MIN
                defaultDelaySlider.bubbleText = delayMinutes.toString()
            }
        }
    }

    /**
     * Forwarded so the helper can act on REQUEST_CALENDAR_PERMISSION results.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        calendarPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun buildUpdateFields(): UserUpdateFields {
        return UserUpdateFields(
                notificationPreferences = NotificationPreferencesFields(
                        flightInfoSwitch.isChecked, airportReminderSwitch.isChecked, moneyReminderSwitch.isChecked
                ),
                defaultDelay = delayMinutes
        )
    }

    override fun onUserLoaded(user: User) {
        super.onUserLoaded(user)
        flightInfoSwitch.isChecked = user.notificationPreferences?.flightInfo ?: false
        moneyReminderSwitch.isChecked = user.notificationPreferences?.reengagement ?: false
        updateNearAirportSwitch(user)
    }

    /**
     * Starts only when not running and stops only when running, so repeated saves leave the
     * monitor in one state.
     */
    override fun onUpdateSucceeded(userUpdateModel: UserUpdateModel) {
        if (calendarSwitch.isChecked) {
            if (!calendarMonitor.isRunning()) {
                calendarMonitor.start()
            }
        } else if (calendarMonitor.isRunning()) {
            calendarMonitor.stop()
        }
        super.onUpdateSucceeded(userUpdateModel)
    }

    /**
     * RESULT_OK checks the airport switch, and any other result unchecks it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_AIRPORT_REMINDER -> airportReminderSwitch.isChecked = resultCode == Activity.RESULT_OK
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FlightsApplication.appComponent.inject(this)
        inflateContent(R.layout.activity_edit_preferences)
        setUpCalendarSwitch()
        setUpDelaySlider()
    }

    override fun onResume() {
        super.onResume()
        analyticsTracker.trackScreen(ScreenName.EDIT_PREFERENCES)
    }

    /**
     * The slider spans 60 to 180 minutes. The two request codes keep permission and activity
     * callbacks apart.
     */
    companion object {
        private const val DELAY_MIN = 60
        private const val DELAY_MAX = 180
        private const val REQUEST_CALENDAR_PERMISSION = 44321
        private const val REQUEST_AIRPORT_REMINDER = 5300
    }
}
