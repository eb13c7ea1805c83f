/*
 * Shows each flight segment of one itinerary as a FlightSummaryView row, with one row per list
 * entry. onCreateViewHolder inflates the row layout and uses its root as the summary view.
 * onBindViewHolder builds departure and arrival info through the two private extension helpers,
 * passes the flight time, and sets a layover line only when the layover is positive.
 */
package ui.itinerary

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.norvotec.insurance.R
import io.norvotec.insurance.model.NorvotecLocalDateTime
import io.norvotec.insurance.model.TicketFareLegItinerarySegment
import io.norvotec.insurance.model.TimeDuration
import io.norvotec.insurance.view.FlightSummaryView

class FlightSegmentAdapter(
    private val segments: List<TicketFareLegItinerarySegment>
) : RecyclerView.Adapter<FlightSegmentAdapter.SegmentViewHolder>() {
    class SegmentViewHolder(
        val summaryView: FlightSummaryView
    ) : RecyclerView.ViewHolder(summaryView)

    override fun getItemCount(): Int {
        return segments.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SegmentViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The cast throws ClassCastException unless the root of list_item_itinerary_segment is a
        // FlightSummaryView.
        val view = inflater.inflate(
            R.layout.list_item_itinerary_segment,
            parent,
            false
        ) as FlightSummaryView
        return SegmentViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: SegmentViewHolder,
        position: Int
    ) {
        val segment = segments[position]
        val context = holder.itemView.context

        // The gradient flags depend on the row's place in the list. With 3 segments, row 0 gets
        // (false, true), row 1 gets (true, true) and row 2 gets (true, false). A single segment
        // gets both false.
        holder.summaryView.bindSummary(
            from = segment.departureSummary(),
            to = segment.arrivalSummary(),
            duration = segment.flightTimeInMinutes?.let { TimeDuration.fromMinutes(it.toInt()) },
            showFirstGradient = position != 0,
            showSecondGradient = position != segments.size - 1
        )

        // A null layover, a null duration, or a duration of zero or less adds no text.
        segment.layover?.durationInMinutes?.let { duration ->
            if (duration > 0) {
                holder.summaryView.setAdditionalTextPointTo(
                    context.getString(
                        R.string.select_itinerary_segment_layover_format,
                        TimeDuration.fromMinutes(duration).getDisplayString(context)
                    )
                )
            }
        }
    }

    /**
     * A missing airport leaves both code and city null. A missing departure time gives a null
     * localTime instead of failing.
     */
    private fun TicketFareLegItinerarySegment.departureSummary(): FlightSummaryView.AirportTimeInfo {
        return FlightSummaryView.AirportTimeInfo(
            code = departureAirport?.code,
            city = departureAirport?.city,
            localTime = localDepartureTime?.let { NorvotecLocalDateTime.fromLocalDateTime(it) }
        )
    }

    private fun TicketFareLegItinerarySegment.arrivalSummary(): FlightSummaryView.AirportTimeInfo {
        return FlightSummaryView.AirportTimeInfo(
            code = arrivalAirport?.code,
            city = arrivalAirport?.city,
            localTime = localArrivalTime?.let { NorvotecLocalDateTime.fromLocalDateTime(it) }
        )
    }
}
