/*
 * Lets the user edit one passenger's name, title or gender, and birth date, and hands the edited
 * passenger back as an activity result. The nested contract sends the passenger in an intent
 * extra, and onCreate reads it back into the passenger field. bindPassengerData then fills the
 * views and wires the listeners, and setupTitleDropdown picks a title list or a gender list by
 * passenger type. Dropdown choices and picked dates change the passenger at once, but typed names
 * are copied only when Done is pressed. Done returns RESULT_OK with the passenger, while back
 * returns RESULT_CANCELED with no data.
 */
package io.norvotec.insurance.booking.passengers

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputLayout
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as setLifecycleAwareClickListener
import com.dorvator.sdk.view.setOnClickOncePerPeriodListener as setThrottledClickListener
import app.ui.extensions.viewLifecycleById
import app.util.getTextOrNull
import app.analytics.AnalyticsTracker
import app.analytics.events.ScreenName
import app.analytics.events.TicketSearchEvent
import app.analytics.events.trackScreen
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.model.TicketPassenger
import io.norvotec.insurance.model.TicketPassengerGender
import io.norvotec.insurance.model.TicketPassengerTitle
import io.norvotec.insurance.model.TicketPassengerType
import java.time.LocalDate
import java.util.Calendar
import javax.inject.Inject

class BookingPassengerDetailsActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener {

    companion object

    /**
     * The caller's launcher uses this contract; the same extra key is shared by createIntent,
     * parseResult, onCreate and confirmAndFinish, so all four must stay in step.
     */
    class PassengerDetailsContract : ActivityResultContract<TicketPassenger, TicketPassenger?>() {

        override fun createIntent(context: Context, input: TicketPassenger): Intent {
            return Intent(context, BookingPassengerDetailsActivity::class.java).apply {
                putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_PASSENGER", input)
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): TicketPassenger? {
            // resultCode is ignored; a cancel comes back from onBackPressed with no intent, so the
            // extra is missing and the result is null.
            val extra = intent?.getSerializableExtra("io.norvotec.insurance.constant.INTENT_EXTRA_PASSENGER")
            return if (extra is TicketPassenger) extra else null
        }
    }

    /**
     * Assigned only in onCreate before any view is bound, and every listener mutates this one
     * object in place, so the passenger returned is the same instance that was read.
     */
    private lateinit var passenger: TicketPassenger

    private val backButton: View by viewLifecycleById(R.id.ticket_passenger_details_back)
    private val screenTitleView: TextView by viewLifecycleById(R.id.ticket_booking_overview_title)
    private val personalTitleLabel: TextView by viewLifecycleById(R.id.ticket_passenger_details_personal_title_label)
    private val personalTitleDropDown: TextInputLayout by viewLifecycleById(R.id.ticket_passenger_details_personal_title_dropdown_input)
    private val personalTitleView: AutoCompleteTextView by viewLifecycleById(R.id.ticket_passenger_details_personal_title_dropdown_input_autocomplete)
    private val firstNameView: EditText by viewLifecycleById(R.id.ticket_passenger_details_first_name)
    private val lastNameView: EditText by viewLifecycleById(R.id.ticket_passenger_details_last_name)
    private val birthDateView: TextView by viewLifecycleById(R.id.ticket_passenger_details_birth_date)
    private val doneButton: View by viewLifecycleById(R.id.ticket_passenger_details_done_button)

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FlightsApplication.appComponent.inject(this)

        setContentView(R.layout.activity_ticket_passenger_details)

        val extras = intent?.getSerializableExtra("io.norvotec.insurance.constant.INTENT_EXTRA_PASSENGER")
        // Finishing and returning here keeps bindPassengerData from touching the uninitialized
        // lateinit field when the extra is missing or of another type.
        if (extras !is TicketPassenger) {
            finish()
            return
        }
        passenger = extras

        bindPassengerData()
    }

    private fun setupTitleDropdown() {
        // With TYPE_NULL no keyboard text can be entered, so the field only holds an entry chosen
        // from the list.
        personalTitleDropDown.editText?.inputType = InputType.TYPE_NULL

        if (passenger.type == TicketPassengerType.ADULT) {
            val titles = listOf(TicketPassengerTitle.MR, TicketPassengerTitle.MS)
            val titlesStrings = titles.map { getString(it.stringRes) }
            val adapter = ArrayAdapter(
                this,
                R.layout.list_item_dropdown,
                titlesStrings
            )
            personalTitleView.setAdapter(adapter)
            passenger.title?.let {
                // Passing false for filter shows the saved title without making the adapter filter
                // or pop up the list.
                personalTitleView.setText(getString(it.stringRes), false)
            }
            // The position from the click indexes the same titles list the adapter was built from,
            // so list order and adapter order must match.
            personalTitleView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                onTitleItemSelected(titles, parent, view, position, id)
            }
        } else {
            val genders = listOf(TicketPassengerGender.MALE, TicketPassengerGender.FEMALE)
            val gendersStrings = genders.map { getString(it.stringRes) }
            val adapter = ArrayAdapter(
                this,
                R.layout.list_item_dropdown,
                gendersStrings
            )
            personalTitleLabel.setText(R.string.passenger_gender_label)
            personalTitleView.setAdapter(adapter)
            passenger.gender?.let {
                personalTitleView.setText(getString(it.stringRes), false)
            }
            personalTitleView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                onGenderItemSelected(genders, parent, view, position, id)
            }
        }
    }

    private fun onTitleItemSelected(
        titles: List<TicketPassengerTitle>,
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        val selectedTitle = titles[position]
        passenger.title = selectedTitle
        // Choosing a title also sets gender: MR gives MALE and any other title, here only MS,
        // gives FEMALE.
        passenger.gender = if (selectedTitle == TicketPassengerTitle.MR)
            TicketPassengerGender.MALE
        else
            TicketPassengerGender.FEMALE

    }

    private fun onGenderItemSelected(
        genders: List<TicketPassengerGender>,
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        passenger.gender = genders[position]
    }

    /**
     * Runs once from onCreate; a null dateOfBirth leaves the birth date view empty.
     */
    private fun bindPassengerData() {
        firstNameView.setText(passenger.firstName, TextView.BufferType.EDITABLE)
        lastNameView.setText(passenger.lastName, TextView.BufferType.EDITABLE)
        birthDateView.text = passenger.dateOfBirth?.toString()
        // The 1000 ms throttle keeps rapid taps from opening several date dialogs.
        birthDateView.setThrottledClickListener(1000L) { showBirthDatePicker() }
        // saveNames must run before confirmAndFinish, or the returned passenger would keep the
        // names it arrived with.
        doneButton.setLifecycleAwareClickListener(this) { saveNames(); confirmAndFinish() }
        backButton.setLifecycleAwareClickListener(this) { onBackPressed() }
        val passengerType = when (passenger.type) {
            TicketPassengerType.ADULT -> getString(R.string.passenger_adult_one)
            TicketPassengerType.CHILD -> getString(R.string.passenger_child_one)
            TicketPassengerType.INFANT -> getString(R.string.passenger_infant_one)
            else -> ""
        }
        screenTitleView.text = getString(R.string.passenger_info_title_format, passengerType)
        setupTitleDropdown()
    }

    private fun confirmAndFinish() {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_PASSENGER", passenger)
        })
        analyticsTracker.trackEvent(TicketSearchEvent.TICKET_PASSENGER_OK)
        finish()
    }

    /**
     * The dialog opens on today's date, and the allowed range is limited by the passenger type's
     * age bounds; a null type is treated as ADULT.
     */
    private fun showBirthDatePicker() {
        val now = Calendar.getInstance()
        val year = now.get(Calendar.YEAR)
        val month = now.get(Calendar.MONTH)
        val day = now.get(Calendar.DAY_OF_MONTH)
        val dialog = DatePickerDialog(
            this,
            this,
            year,
            month,
            day
        )

        val type = passenger.type ?: TicketPassengerType.ADULT

        // With maxYears 12 and minYears 2, minDate becomes 12 years before today and maxDate 2
        // years before today, keeping the month and day.
        now.add(Calendar.YEAR, -type.maxYears)
        dialog.datePicker.minDate = now.timeInMillis
        // The calendar was already shifted back by maxYears, so the year is reset to the current
        // one before subtracting minYears.
        now[Calendar.YEAR] = year
        now.add(Calendar.YEAR, -type.minYears)
        dialog.datePicker.maxDate = now.timeInMillis

        dialog.datePicker.touchables[0]?.performClick() // Click the picker's first touchable view

        dialog.show()
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months run from 0, so month 0 is passed to LocalDate as 1, January.
        val date = LocalDate.of(year, month + 1, dayOfMonth)
        passenger.dateOfBirth = date
        // Shows the date in the same ISO form that bindPassengerData uses for a saved date.
        birthDateView.setText(date.toString())
    }

    private fun saveNames() {
        passenger.firstName = firstNameView.getTextOrNull()
        passenger.lastName = lastNameView.getTextOrNull()
    }

    /**
     * The back button in the layout also routes here, so both paths log the same event and return
     * no passenger.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        analyticsTracker.trackEvent(TicketSearchEvent.TICKET_PASSENGER_BACKED)
        super.onBackPressed()
    }

    /**
     * onResume runs each time the screen returns to the foreground, so the screen and opened
     * events can be logged more than once for one edit.
     */
    override fun onResume() {
        super.onResume()
        analyticsTracker.trackScreen(ScreenName.PASSENGER_INFO)
        analyticsTracker.trackEvent(TicketSearchEvent.TICKET_PASSENGER_OPENED)
    }
}
