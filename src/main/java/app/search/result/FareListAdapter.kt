/*
 * Feeds a RecyclerView with flight fare rows below an optional header, or with a single
 * placeholder row when there are no fares. The header is handled by the parent header/footer
 * adapter. The content methods here switch between fare mode and placeholder mode by testing
 * whether the fare list is empty, so item count, view type and holder creation agree. Replacing
 * the list through setFares rebinds everything, and taps on a fare row are passed to onFareClick.
 */
package app.search.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import app.flights.TicketsService
import app.util.HeaderFooterAdapter as HeaderAdapter
import com.dorvator.sdk.view.setOnClickOncePerPeriodListener
import io.norvotec.insurance.R
import io.norvotec.insurance.model.TicketFare
import io.norvotec.insurance.model.TicketFareGeneralInfo
import io.norvotec.insurance.view.TicketFareSummaryView

class FareListAdapter(
    fares: List<TicketFare>?,
    @LayoutRes header: Int?,
    onBindHeader: (View.() -> Unit)?,
    private val notFoundReason: TicketsService.NoFlightsReason?,
    private val isOneWay: Boolean
) : HeaderAdapter(header, null, onBindHeader) {

    /**
     * Read at click time rather than at bind time, so assigning it after rows are bound still
     * takes effect; null makes taps do nothing.
     */
    var onFareClick: ((TicketFare) -> Unit)? = null

    private var fares: List<TicketFare> = fares ?: emptyList()

    /**
     * An empty list still yields one row so the placeholder message can be shown; three fares
     * yield three rows.
     */
    override fun getContentItemCount(): Int = if (fares.isEmpty()) 1 else fares.size

    override fun getContentItemViewType(position: Int): Int {
        return if (fares.isEmpty()) VIEW_TYPE_EMPTY else VIEW_TYPE_FARE
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyViewHolder) {
            holder.titleView.setText(
                if (isOneWay) R.string.search_results_empty_title else when(notFoundReason) {
                    TicketsService.NoFlightsReason.NO_DEPARTURE_FLIGHTS -> {
                        R.string.search_results_empty_departure_title
                    }
                    TicketsService.NoFlightsReason.NO_RETURN_FLIGHTS -> {
                        R.string.search_results_empty_return_title
                    }
                    TicketsService.NoFlightsReason.NO_FLIGHTS -> {
                        R.string.search_results_empty_departure_and_return_title
                    }
                    else -> R.string.search_results_empty_title
                }
            )
        } else if(holder is FareViewHolder) {
            val fare = fares[position]
            val summaries = fare.summary?.legSummaries?.values?.toList() ?: emptyList()
            val firstSummary = summaries.firstOrNull()
            // A fare without any leg summary is hidden rather than removed. Visibility is set
            // before returning, so a recycled holder becomes visible again when it is rebound to a
            // fare that has summaries.
            holder.itemView.visibility = if (firstSummary == null) View.GONE else View.VISIBLE
            if (firstSummary == null) return
            val fareInfo = TicketFareGeneralInfo.fromFareLeg(fare, firstSummary)

            holder.summaryView.bindFareInfo(fareInfo, summaries)
            // Repeated taps within 2000 ms are collapsed into one callback.
            holder.summaryView.setOnClickOncePerPeriodListener(2000L) {
                onFareClick?.invoke(fare)
            }
        }
    }

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        val viewHolder: RecyclerView.ViewHolder

        // Chooses the layout from the current list instead of viewType; both come from the same
        // emptiness test.
        if (fares.isNotEmpty()) {
            val view = layoutInflater.inflate(
                R.layout.list_item_search_result_flights,
                parent,
                false
            )

            viewHolder = FareViewHolder(view)
        } else {
            val view = layoutInflater.inflate(
                R.layout.list_item_empty_search_results,
                parent,
                false
            )

            viewHolder = EmptyViewHolder(view)
        }

        return viewHolder
    }

    fun setFares(fares: List<TicketFare>?) {
        this.fares = fares ?: emptyList()
        notifyDataSetChanged()
    }

    private class FareViewHolder(root: View): RecyclerView.ViewHolder(root) {
        val summaryView: TicketFareSummaryView

        init {
            summaryView = root.findViewById(R.id.list_item_search_result_summary)
        }
    }

    private class EmptyViewHolder(root: View): RecyclerView.ViewHolder(root) {
        val titleView: TextView

        init {
            titleView = root.findViewById(R.id.search_results_empty_title)
        }
    }

    companion object {
        private const val VIEW_TYPE_FARE = 1
        private const val VIEW_TYPE_EMPTY = 2
    }
}
