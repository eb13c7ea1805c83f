/*
 * Lets the user pick a start date and an optional end date on a calendar, then returns them to the
 * caller as a DateSelection. The caller launches it through DateSelectionContract, which puts the
 * current DateSelection into the intent. onCreate reads that selection before building the
 * CalendarAdapter from it. The adapter's selection listener writes each change back into the same
 * selection object and refreshes the header, title and done button. Done sends the selection back
 * with RESULT_OK, while back sends RESULT_CANCELED with no data, which parseResult turns into
 * null.
 */
package io.norvotec.insurance.booking.search.calendar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.extensions.viewLifecycleById
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as setLifecycleClickListener
import io.norvotec.insurance.R
import io.norvotec.insurance.view.SelectionButton
import ui.calendar.CalendarAdapter
import java.io.Serializable
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.WeekFields
import java.util.Locale

class SelectDatesActivity : AppCompatActivity()
{

    companion object
    {
        // Shared by both directions: createIntent and returnSelection write this key, and
        // readSelectionFromIntent and parseResult read it.
        private const val INTENT_EXTRA_SELECTION = "io.norvotec.insurance.constant.INTENT_EXTRA_SELECTION"
    }

    /**
     * View references
     */

    private val datesRecyclerView by viewLifecycleById<RecyclerView>(R.id.dates_selection_calendar_recycler)
    private val backButton by viewLifecycleById<View>(R.id.dates_selection_back)
    private val titleView by viewLifecycleById<TextView>(R.id.dates_selection_title)
    private val doneButton by viewLifecycleById<View>(R.id.dates_selection_done_button)
    private val startDateView by viewLifecycleById<SelectionButton>(R.id.dates_selection_start_date)
    private val endDateView by viewLifecycleById<SelectionButton>(R.id.dates_selection_end_date)
    private val clearEndDateView by viewLifecycleById<View>(R.id.dates_selection_clear_end_date)

    private val weekDay1Label by viewLifecycleById<TextView>(R.id.dates_selection_weekday_1)
    private val weekDay2Label by viewLifecycleById<TextView>(R.id.dates_selection_weekday_2)
    private val weekDay3Label by viewLifecycleById<TextView>(R.id.dates_selection_weekday_3)
    private val weekDay4Label by viewLifecycleById<TextView>(R.id.dates_selection_weekday_4)
    private val weekDay5Label by viewLifecycleById<TextView>(R.id.dates_selection_weekday_5)
    private val weekDay6Label by viewLifecycleById<TextView>(R.id.dates_selection_weekday_6)
    private val weekDay7Label by viewLifecycleById<TextView>(R.id.dates_selection_weekday_7)

    /**
     * State
     */

    private val dateFormatter = DateTimeFormatter.ofPattern("d MMM")
    /**
     * Starts empty and is replaced by the launch intent's selection, if any, before initViews
     * runs; after that the adapter listener mutates this object in place.
     */
    private var selection = DateSelection(null, null)

    /**
     * View configuration
     */

    private fun initViews()
    {
        // The adapter is seeded with the dates read from the intent, so onCreate must call
        // readSelectionFromIntent first or a preselected range would not be shown.
        dateSelectionAdapter = CalendarAdapter(selection.startDate, selection.endDate).apply {
            attachToRecyclerView(datesRecyclerView)
            setSelectionListener { start, end ->
                selection.startDate = start
                selection.endDate = end
                updateDisplay()
            }
        }

        backButton.setLifecycleClickListener(this) { onBackPressed() }
        doneButton.setLifecycleClickListener(this) { returnSelection() }
        // This only tells the adapter to drop its end date; the fields and labels here change only
        // when the adapter reports back through the selection listener.
        clearEndDateView.setOnClickListener {
            dateSelectionAdapter.clearEndDate()
        }

        // Renders the initial selection, because the listener fires only on later changes.
        updateDisplay()
        populateWeekDayLabels()
    }

    private fun populateWeekDayLabels()
    {
        // The label order follows the device locale, so a locale whose week starts on Sunday shows
        // Sunday first and one starting on Monday shows Monday first.
        val weekFields = WeekFields.of(Locale.getDefault())
        var currentDay = DayOfWeek.from(weekFields.firstDayOfWeek)
        val locale = Locale.getDefault()
        val labels = listOf(
                weekDay1Label, weekDay2Label, weekDay3Label, weekDay4Label,
                weekDay5Label, weekDay6Label, weekDay7Label)
        for (dayLabel in labels)
        {
            // Takes the first two characters of the full localized name, for example "Wednesday"
            // becomes "We" in English.
            dayLabel.text = currentDay.getDisplayName(TextStyle.FULL, locale).substring(0, 2)
            // DayOfWeek.plus wraps around the week, so starting on Sunday the seventh label is
            // Saturday.
            currentDay = currentDay.plus(1)
        }
    }

    private fun updateDisplay()
    {
        // Formats with "d MMM", so 5 March reads "5 Mar" in an English locale; a null date clears
        // the text.
        startDateView.text = selection.startDate?.format(dateFormatter)
        endDateView.text = selection.endDate?.format(dateFormatter)
        // A start date alone is enough to finish; the end date is optional.
        doneButton.isEnabled = selection.startDate != null
        titleView.setText(
                if (selection.endDate != null) R.string.dates_selection_title_round_trip
                else R.string.dates_selection_title_one_way)
    }

    /**
     * Data
     */

    private lateinit var dateSelectionAdapter: CalendarAdapter

    private fun readSelectionFromIntent()
    {
        val intent = intent
        if (intent != null && intent.hasExtra(INTENT_EXTRA_SELECTION))
        {
            // When the extra is present it must hold a DateSelection, because the plain cast
            // throws on any other type.
            selection = intent.getSerializableExtra(INTENT_EXTRA_SELECTION) as DateSelection
        }
    }

    private fun returnSelection()
    {
        val resultIntent = Intent()
        resultIntent.putExtra(INTENT_EXTRA_SELECTION, selection)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Activity lifecycle
     */

    override fun onBackPressed()
    {
        // No result intent is set, so DateSelectionContract.parseResult receives null and the
        // caller gets null.
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dates_selection)
        readSelectionFromIntent()
        initViews()
    }

    class DateSelection(var startDate: LocalDate?, var endDate: LocalDate?) : Serializable

    class DateSelectionContract : ActivityResultContract<DateSelection, DateSelection?>()
    {

        override fun createIntent(context: Context, input: DateSelection): Intent
        {
            return Intent(context, SelectDatesActivity::class.java).apply {
                putExtra(INTENT_EXTRA_SELECTION, input)
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): DateSelection?
        {
            // The result code is ignored; a null is returned only when there is no intent or no
            // DateSelection extra.
            return intent?.getSerializableExtra(INTENT_EXTRA_SELECTION) as? DateSelection
        }

    }
}
