package ui.itinerary

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.norvotec.insurance.R
import io.norvotec.insurance.model.FlightSummary
import io.norvotec.insurance.view.FlightSummaryView

/**
 * The flights of a trip, one summary per page of the trip screen's horizontal itinerary. The arc
 * gradients mark a connection: the first flight fades out on its right, the last in on its left.
 */
class ItineraryAdapter(
    private val flights: List<FlightSummary>
) : RecyclerView.Adapter<ItineraryAdapter.FlightViewHolder>() {
    class FlightViewHolder(
        val summaryView: FlightSummaryView
    ) : RecyclerView.ViewHolder(summaryView)

    override fun getItemCount(): Int = flights.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlightViewHolder {
        // The cast throws unless the layout's root view is a FlightSummaryView.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_itinerary_segment, parent, false) as FlightSummaryView
        return FlightViewHolder(view)
    }

    override fun onBindViewHolder(holder: FlightViewHolder, position: Int) {
        // A single flight shows neither gradient; the first flight has no first gradient and the
        // last flight no second.
        holder.summaryView.bindFlightSummary(
            flights[position],
            showFirstGradient = position != 0,
            showSecondGradient = position != flights.size - 1
        )
    }
}
