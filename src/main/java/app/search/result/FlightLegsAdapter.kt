/*
 * Renders one row per flight leg summary, showing departure and arrival times, total travel time
 * and a stop-count chip. Each optional value goes through a let/elvis pair that hides its view or
 * falls back to a default label when data is missing. The chip's selected state is copied from the
 * parent RecyclerView when a holder is created and applied on every bind.
 */
package app.search.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.norvotec.insurance.R
import io.norvotec.insurance.model.TicketFareLegSummary
import io.norvotec.insurance.model.TimeDuration
import io.norvotec.insurance.view.NorvotecChipView
import java.time.format.DateTimeFormatter

class FlightLegsAdapter(
    summaries: List<TicketFareLegSummary>
) : RecyclerView.Adapter<FlightLegsAdapter.FlightSummaryViewHolder>() {

    private var summaries: List<TicketFareLegSummary> = summaries
    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    private var selected: Boolean = false

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun onBindViewHolder(holder: FlightSummaryViewHolder, position: Int) {
        val context = holder.itemView.context
        val summary = summaries[position]

        // The let block ends in an assignment, so it returns Unit and the elvis branch runs only
        // when the duration is null or not positive; 0 minutes hides the view.
        summary.totalTravelTimeInMinutes?.takeIf { it > 0 }?.let { duration ->
            holder.durationView.text = TimeDuration.fromMinutes(duration).getDisplayString(context)
            holder.durationView.visibility = View.VISIBLE
        } ?: {
            holder.durationView.visibility = View.GONE
        }()

        // Times appear only when both are present, formatted as HH:mm; for example 09:05 and 11:40
        // fill the two placeholders of time_duration_format.
        summary.localDepartureTime?.let { departureTime ->
            summary.localArrivalTime?.let { arrivalTime ->
                holder.timesView.text = context.getString(R.string.time_duration_format,
                        timeFormatter.format(departureTime),
                        timeFormatter.format(arrivalTime))

                holder.timesView.visibility = View.VISIBLE
            } ?: {
                holder.timesView.visibility = View.GONE
            }()
        } ?: { holder.timesView.visibility = View.GONE }()

        // Null or empty layovers both show the direct label; two layovers pass 2 both as the
        // plural quantity and as the format argument.
        summary.layovers?.let {
            if (it.isEmpty()) {
                holder.typeChip.text = context.getString(R.string.search_result_flight_stops_label_direct)
            } else {
                holder.typeChip.text = context.resources.getQuantityString(
                    R.plurals.search_result_flight_stops_label_format,
                    it.size, it.size
                )
            }
        } ?: {
            holder.typeChip.text = context.getString(R.string.search_result_flight_stops_label_direct)
        }()
        holder.typeChip.isSelected = selected
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlightSummaryViewHolder {
        // Captured at each holder creation and shared by all rows, so every bind uses the parent
        // state seen at the latest creation.
        selected = parent.isSelected
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.list_item_fare_summary_flight_summary,
            parent,
            false
        )

        return FlightSummaryViewHolder(view)
    }

    override fun getItemCount(): Int = summaries.size

    class FlightSummaryViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val timesView: TextView
        val durationView: TextView
        val typeChip: NorvotecChipView

        init {
            timesView = root.findViewById(R.id.search_result_flight_summary_times)
            durationView = root.findViewById(R.id.search_result_flight_summary_duration)
            typeChip = root.findViewById(R.id.search_result_flight_summary_type_chip)
        }
    }
}
