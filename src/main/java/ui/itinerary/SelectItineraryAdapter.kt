/*
 * Lists alternative leg itineraries as single-choice rows between an optional header and footer.
 * Each row holds a horizontal strip of its flight segments, a fare summary, a date and a radio
 * button. selectedPosition holds the chosen index into itineraries. A tap on the strip, the
 * summary or the radio button moves the selection, redraws the old and new rows and reports the
 * itinerary through onItemSelected. When the list holds exactly one itinerary, that itinerary is
 * chosen during binding and cannot be changed.
 */
package ui.itinerary

import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.HeaderFooterAdapter
import app.util.reset
import com.dorvator.sdk.view.setOnClickOncePerPeriodListener as throttleClick
import io.norvotec.insurance.R
import io.norvotec.insurance.model.TicketFareGeneralInfo
import io.norvotec.insurance.model.TicketFareLegItinerary
import io.norvotec.insurance.view.TicketFareSummaryView
import java.time.format.DateTimeFormatter

class SelectItineraryAdapter(
    private val itineraries: List<TicketFareLegItinerary>,
    private val generalInfo: TicketFareGeneralInfo,
    private val showPricesAsZeroAdditional: Boolean,
    initiallySelectedPosition: Int,
    @LayoutRes header: Int?,
    @LayoutRes footer: Int?,
    onBindHeader: ((View) -> Unit)?,
    onBindFooter: ((View) -> Unit)?,
) : HeaderFooterAdapter(
    header, footer, onBindHeader, onBindFooter
) {
    /**
     * This must be set before rows are bound if the automatic choice of a single itinerary should
     * be reported, since that report happens inside onBindContentViewHolder.
     */
    var onItemSelected: ((TicketFareLegItinerary) -> Unit)? = null
    /**
     * It is compared with RecyclerView.NO_POSITION before the previous row is redrawn, so passing
     * -1 starts with nothing selected.
     */
    private var selectedPosition = initiallySelectedPosition
    /**
     * The pattern gives a day and a full month name in the default locale, such as "5 March".
     */
    private val dateFormatter = DateTimeFormatter.ofPattern("d MMMM")

    /**
     * The touch listener at 290 returns this detector's result, and SimpleOnGestureListener
     * reports only single taps as handled. Scroll events are not consumed, so the segment strip
     * still scrolls sideways, while a tap selects the row.
     */
    private class SingleTapListener(
        private val holder: ItineraryViewHolder,
        private val onClick: (View) -> Unit,
    ) : GestureDetector.SimpleOnGestureListener() {
        private fun ItineraryViewHolder.resetPressedState() {
            background.isPressed = false
        }

        override fun onSingleTapUp(event: MotionEvent): Boolean {
            holder.background.isPressed = true
            // The background shows as pressed for 100 ms, because a tap on the nested list gives
            // no pressed feedback of its own.
            holder.background.postDelayed({ holder.resetPressedState() }, 100)
            onClick(holder.segmentsRecycler)
            return true
        }
    }

    private class ItineraryViewHolder(
        rootView: View,
    ) : RecyclerView.ViewHolder(rootView) {
        val background =
            rootView.findViewById<View>(R.id.list_item_select_itinerary_segments_background)
        val segmentsRecycler =
            rootView.findViewById<RecyclerView>(R.id.list_item_select_itinerary_segments_recycler)
        val radioButton =
            rootView.findViewById<RadioButton>(R.id.list_item_select_itinerary_radio_button)
        val dateView = rootView.findViewById<TextView>(R.id.list_item_select_itinerary_date)
        val summaryView =
            rootView.findViewById<TicketFareSummaryView>(R.id.list_item_select_itinerary_summary)
    }

    override fun onCreateContentViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return ItineraryViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_select_itinerary, parent, false)
        )
    }

    /**
     * One flag drives the background, the summary, the radio button and the date colour, so a row
     * never shows a mixed selection state.
     */
    private fun bindSelection(
        selected: Boolean,
        holder: ItineraryViewHolder,
    ) {
        holder.background.isSelected = selected
        holder.summaryView.isSelected = selected
        holder.radioButton.isChecked = selected
        holder.dateView.setTextColor(
            ContextCompat.getColor(
                holder.itemView.context,
                if (selected) {
                    R.color.black
                } else {
                    R.color.textGrayLight
                }
            )
        )
    }

    override fun onBindContentViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        if (holder !is ItineraryViewHolder) return

        val itinerary = itineraries[position]
        // Null segments become an empty list, so the strip still gets an adapter.
        val segments = itinerary.segments ?: listOf()

        with(holder.segmentsRecycler) {
            // The layout manager and the adapter are replaced on every bind, because a recycled
            // holder may still show another itinerary's segments.
            layoutManager = LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
            reset()
            adapter = FlightSegmentAdapter(segments)
        }

        if (showPricesAsZeroAdditional) {
            holder.summaryView.showZeroAdditionalPrice(
                generalInfo = generalInfo,
                legSummaries = listOf(itinerary.toLegSummary())
            )
        } else {
            holder.summaryView.bindFareInfo(
                generalInfo = generalInfo,
                legSummaries = listOf(itinerary.toLegSummary())
            )
        }
        // If segments or the first departure time is null, the text is set to null and the date
        // view is cleared.
        holder.dateView.text =
            itinerary.segments?.get(0)?.localDepartureTime?.let { dateFormatter.format(it) }

        // A single itinerary is selected right away and cannot be changed
        if (getContentItemCount() == 1) {
            // This runs on every bind of the row, so the callback can fire more than once for the
            // same itinerary.
            onItemSelected?.invoke(itinerary)
            selectedPosition = position
            bindSelection(true, holder)
            holder.radioButton.visibility = View.GONE
            holder.summaryView.isClickable = false
        } else {
            bindSelection(position == selectedPosition, holder)

            // Example: with row 2 selected, a tap on row 4 sets selectedPosition to 4, redraws row
            // 2 at once and reports row 4's itinerary. Row 4 is redrawn 100 ms later, after the
            // pressed flash. The lambda keeps the position from this bind.
            val selectItinerary: (View) -> Unit = { _: View ->
                val prevSelectedPosition = selectedPosition
                selectedPosition = position
                if (prevSelectedPosition != RecyclerView.NO_POSITION) {
                    notifyContentItemChanged(prevSelectedPosition)
                }
                onItemSelected?.invoke(itinerary)
                holder.itemView.postDelayed({ notifyContentItemChanged(position) }, 100)
            }
            val gestureDetector =
                GestureDetectorCompat(holder.itemView.context, SingleTapListener(holder, selectItinerary))
            holder.segmentsRecycler.setOnTouchListener { _, event ->
                gestureDetector.onTouchEvent(event)
            }
            // Taps on the summary and on the radio button go through the once-per-period listener
            // with 1000L, so repeated taps within that period do not select the row again.
            holder.summaryView.throttleClick(1000L, listener = selectItinerary)
            holder.radioButton.throttleClick(1000L, listener = selectItinerary)
        }
    }

    /**
     * The single-itinerary branch at 270 uses this count.
     */
    override fun getContentItemCount(): Int {
        return itineraries.size
    }
}
