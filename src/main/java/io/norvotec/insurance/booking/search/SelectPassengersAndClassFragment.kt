/*
 * Shows a bottom sheet for choosing how many adults, children and infants are travelling and which
 * cabin class they want. It starts from a Selection read from the fragment arguments, which
 * newInstance fills in. The picker and radio-group listeners then edit that one object in place.
 * Pressing save hands the object to onSelectionChanged and closes the sheet. Analytics records an
 * "opened" event on attach, and a "backed" event on dismiss unless save was pressed first.
 */
package io.norvotec.insurance.booking.search

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import app.analytics.AnalyticsTracker
import app.analytics.events.TicketSearchDetailsEvent
import app.analytics.events.TicketSearchEvent
import app.ui.extensions.fragmentViewLifecycle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorvator.sdk.view.setOnClickOncePerResumeListener
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.model.TicketCabinClass
import io.norvotec.insurance.view.NumberPickerView
import java.io.Serializable
import javax.inject.Inject

class SelectPassengersAndClassFragment : BottomSheetDialogFragment() {

    private val adultsPicker by fragmentViewLifecycle<NumberPickerView>(R.id.select_adults_picker)

    private val childrenPicker by fragmentViewLifecycle<NumberPickerView>(R.id.select_children_picker)

    private val infantsPicker by fragmentViewLifecycle<NumberPickerView>(R.id.select_infants_picker)

    private val classSelection by fragmentViewLifecycle<RadioGroup>(R.id.select_class)

    private val saveButton by fragmentViewLifecycle<View>(R.id.select_save_button)

    /**
     * Radio button ids mapped to cabin classes, used in both directions: a reverse lookup picks
     * the button to preselect, and a forward lookup on check change sets the class; an id missing
     * from the map sets the class to null.
     */
    private val cabinClassByViewId = mapOf(
        R.id.select_class_economy to TicketCabinClass.ECONOMY,
        R.id.select_class_business to TicketCabinClass.BUSINESS,
        R.id.select_class_first to TicketCabinClass.FIRST
    )

    /**
     * Assigned in loadSelection from onViewCreated, so any use before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selection: Selection

    var onSelectionChanged: ((Selection) -> Unit)? = null

    /**
     * Only the save click sets this, which lets onDismiss tell a confirmed close from backing out.
     */
    private var selectionConfirmed = false

    private fun loadSelection() {
        // Falls back to the defaults (1 adult, 0 children, 0 infants, no class) when there are no
        // arguments, the stored value is null, or it is some other type.
        selection = (arguments?.getSerializable("io.norvotec.insurance.constant.ARG_SELECTION") as? Selection) ?: Selection()
    }

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection has to come before trackEvent, because analyticsTracker is lateinit and would
        // throw if still unset.
        FlightsApplication.appComponent.inject(this)

        analyticsTracker.trackEvent(TicketSearchEvent.TICKET_SEARCH_DETAILS_OPENED)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_select_passengers_and_class, container, false)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Closing through save also arrives here, so the flag keeps a saved selection from being
        // counted as backing out.
        if (!selectionConfirmed) {
            analyticsTracker.trackEvent(TicketSearchEvent.TICKET_SEARCH_DETAILS_BACKED)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadSelection()

        adultsPicker.value = selection.adults
        // Adults and children are each capped at 4.
        adultsPicker.maxValue = 4
        childrenPicker.value = selection.children
        childrenPicker.maxValue = 4
        infantsPicker.value = selection.infants
        // Number of infants must be equal or less than adult passengers number
        infantsPicker.maxValue = selection.adults

        // Changing the adult count moves the infant limit with it; for example, going from 3
        // adults to 1 lowers the infant maximum to 1.
        adultsPicker.onValueChangeListener = {
            selection.adults = it
            infantsPicker.maxValue = it
        }
        childrenPicker.onValueChangeListener = {
            selection.children = it
        }
        infantsPicker.onValueChangeListener = {
            selection.infants = it
        }

        // Reverse lookup: BUSINESS finds select_class_business and checks it. A null class leaves
        // every button unchecked.
        selection.cabinClass?.let {
            cabinClassByViewId
                .filterValues { value -> value == it }
                .entries
                .firstOrNull()?.let { (viewId, _) ->
                    classSelection.check(viewId)
                }
        }
        // The listener is registered after the preselection, so the initial check does not run
        // through it.
        classSelection.setOnCheckedChangeListener { _, checkedId ->
            selection.cabinClass = cabinClassByViewId[checkedId]
        }

        saveButton.setOnClickOncePerResumeListener(this) {
            selectionConfirmed = true

            // The event carries only the three counts; the cabin class is not included.
            analyticsTracker.trackBundleEvent(
                TicketSearchDetailsEvent(
                    selection.adults,
                    selection.children,
                    selection.infants
                )
            )

            // selectionConfirmed is already true here, so the dismiss that follows skips the
            // "backed" event.
            onSelectionChanged?.invoke(selection)
            dismiss()
        }
    }

    /**
     * Serializable so it can be stored in the arguments Bundle; its fields are vars because the
     * listeners change them in place.
     */
    data class Selection(
        var adults: Int = 1,
        var children: Int = 0,
        var infants: Int = 0,
        var cabinClass: TicketCabinClass? = null
    ) : Serializable

    companion object Factory {

        /**
         * Passing null stores a null argument, so loadSelection falls back to the default
         * Selection.
         */
        fun newInstance(initialSelection: Selection?): SelectPassengersAndClassFragment =
            SelectPassengersAndClassFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("io.norvotec.insurance.constant.ARG_SELECTION", initialSelection)
                }
            }
    }
}
