/*
 * Searches for a location with autocomplete and returns the item the user taps.
 * LocationSelectionContract sends an optional preselected location and a hint string resource.
 * onCreate injects TicketsService before the views are set up, because the lazy adapter needs it.
 * Typing three or more characters filters the adapter, and tapping a result returns it with
 * RESULT_OK. Back returns the preselected location unchanged.
 */
package io.norvotec.insurance.booking.search.location

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.flights.TicketsService
import app.ui.extensions.viewLifecycleById
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as setLifecycleClickListener
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.model.TicketSearchAutoCompleteLocation
import ui.location.LocationAutocompleteAdapter
import java.io.Serializable
import javax.inject.Inject

class LocationSelectionActivity : AppCompatActivity()
{

    companion object
    {
        // Written by createIntent and read by readPreselectedLocation; onBackPressed returns its
        // value under the selected-location key.
        const val INTENT_EXTRA_INPUT_PRESELECTED = "io.norvotec.insurance.constant.INTENT_EXTRA_INPUT_PRESELECTED"
        const val INTENT_EXTRA_SELECTED_LOCATION = "io.norvotec.insurance.constant.INTENT_EXTRA_SELECTED_LOCATION"
        const val INTENT_EXTRA_HINT_TEXT_RES = "io.norvotec.insurance.constant.INTENT_EXTRA_HINT_TEXT_RES"
    }

    /**
     * DI
     */

    @Inject
    lateinit var ticketsService: TicketsService

    /**
     * State
     */

    private var selectedLocation: TicketSearchAutoCompleteLocation? = null

    /**
     * View references
     */

    private val backButton by viewLifecycleById<View>(R.id.airport_location_back)

    private val searchInput by viewLifecycleById<EditText>(R.id.airport_location_input)

    private val locationsRecycler by viewLifecycleById<RecyclerView>(R.id.airport_location_recycler)

    /**
     * Data
     */

    private val adapter by lazy { LocationAutocompleteAdapter(ticketsService = ticketsService) } // Lazy because we need ticketsService to be injected first

    /**
     * View configuration
     */

    private fun setupViews()
    {
        backButton.setLifecycleClickListener(this) { onBackPressed() }

        // Tapping a suggestion ends the screen at once, returning the tapped item as the result
        // with RESULT_OK.
        adapter.onItemClickListener = { item ->
            val resultIntent = Intent()
            resultIntent.putExtra(INTENT_EXTRA_SELECTED_LOCATION, item)
            setResult(RESULT_OK, resultIntent)
            finish()
        }

        locationsRecycler.adapter = adapter
        locationsRecycler.layoutManager = LinearLayoutManager(this)

        searchInput.addTextChangedListener(object : TextWatcher
        {

            override fun afterTextChanged(searchedText: Editable?)
            {
                // Shorter input resets the filter with null; for example "Pa" gives filter(null)
                // and "Par" gives filter("Par").
                if (searchedText != null && searchedText.length >= 3)
                {
                    adapter.filter.filter(searchedText)
                }
                else
                {
                    adapter.filter.filter(null)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
            {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
            {

            }

        })
        // Focus goes to the search field so the user can type straight away.
        searchInput.requestFocus()
    }

    private fun readPreselectedLocation()
    {
        val intent = intent
        if (intent != null)
        {
            // The hint is applied only when the extra exists, so the fallback of 0 is not used on
            // that path. createIntent always adds this extra.
            if (intent.hasExtra(INTENT_EXTRA_HINT_TEXT_RES))
                searchInput.setHint(intent.getIntExtra(INTENT_EXTRA_HINT_TEXT_RES, 0))

            selectedLocation = intent.getSerializableExtra(INTENT_EXTRA_INPUT_PRESELECTED) as? TicketSearchAutoCompleteLocation
            selectedLocation?.name?.let {
                // Setting the text fires the TextWatcher above, so a preselected name of three or
                // more characters starts a search at once. This is why setupViews must run first.
                searchInput.setText(it)
                // Places the cursor after the prefilled name so typing continues at its end.
                searchInput.setSelection(it.length)
            }
        }
    }

    /**
     * Activity lifecycle
     */

    override fun onBackPressed()
    {
        val resultIntent = Intent()
        resultIntent.putExtra(INTENT_EXTRA_SELECTED_LOCATION, selectedLocation)
        // Although the code is RESULT_CANCELED, parseResult ignores it, so the caller receives the
        // preselected location, or null if none was passed.
        setResult(RESULT_CANCELED, resultIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Injection must happen before setupViews, which is the first code to touch the lazy
        // adapter and therefore ticketsService.
        FlightsApplication.appComponent.inject(this)

        setContentView(R.layout.activity_location_selection)
        setupViews()
        readPreselectedLocation()
    }

    /**
     * createIntent copies the two fields into separate extras rather than sending this object
     * itself.
     */
    class LocationSelectionInput(val preselectedLocation: TicketSearchAutoCompleteLocation?, @StringRes val hintTextStringRes: Int): Serializable

    class LocationSelectionContract : ActivityResultContract<LocationSelectionInput, TicketSearchAutoCompleteLocation?>()
    {

        override fun createIntent(context: Context, input: LocationSelectionInput): Intent
        {
            return Intent(context, LocationSelectionActivity::class.java).apply {
                    putExtra(INTENT_EXTRA_INPUT_PRESELECTED, input.preselectedLocation)
                    putExtra(INTENT_EXTRA_HINT_TEXT_RES, input.hintTextStringRes)
                }
        }

        override fun parseResult(resultCode: Int, result: Intent?): TicketSearchAutoCompleteLocation?
        {
            // Returns the tapped item after a selection, the preselected location after back, and
            // null when no location extra is present.
            return result?.getSerializableExtra(INTENT_EXTRA_SELECTED_LOCATION) as? TicketSearchAutoCompleteLocation
        }

    }
}
