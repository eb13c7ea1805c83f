/*
 * Shows a checkable list of airline filters and keeps the set of checked filters inside the
 * adapter, starting from each filter's isSelected flag. Each bind sets the checkbox from that set.
 * A tap on the row toggles the checkbox, and the checkbox listener updates the set and then
 * reports the changed filter through onSelectionChanged. selectAll and clearSelection change the
 * whole set and rebind every row without calling onSelectionChanged.
 */
package io.norvotec.insurance.booking.tickets.searchresult.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.norvotec.insurance.R
import io.norvotec.insurance.model.TicketSearchAirlineFilter

class AirlineFilterAdapter(airlinesFilter: List<TicketSearchAirlineFilter>?) : RecyclerView.Adapter<AirlineFilterAdapter.AirlineFilterViewHolder>() {
    private var airlines = airlinesFilter ?: emptyList()
    /**
     * Only the starting state comes from isSelected; the adapter never writes it back, so callers
     * must read the choice through getSelectedAirlines.
     */
    private val selectedAirlines = HashSet(airlines.filter { it.isSelected })

    var onSelectionChanged : ((TicketSearchAirlineFilter) -> Unit)? = null

    /**
     * Rebinds every row so the counts appear or disappear at once.
     */
    var showMatchCounts:Boolean = true
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AirlineFilterViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_airline_filter, parent, false)
        return AirlineFilterViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: AirlineFilterViewHolder, position: Int) {
        val airlineFilter = airlines[position]
        val airline = airlineFilter.airline
        holder.nameView.text = airline?.name
        // A filter with 12 matches shows "(12)"; null empties the view when counts are hidden.
        holder.matchesCountView.text = if (showMatchCounts) "(${airlineFilter.matches})" else null

        // Detaching the old listener first keeps a recycled row, or a rebind after selectAll, from
        // firing it and changing the set or calling onSelectionChanged.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = selectedAirlines.contains(airlineFilter)

        // Handle click on item view
        holder.rootView.setOnClickListener { _ ->
            holder.checkBox.isChecked = !holder.checkBox.isChecked
        }
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            // Store as selected/unselect if not needed
            if (isChecked) {
                selectedAirlines.add(airlineFilter)
            } else{
                selectedAirlines.remove(airlineFilter)
            }

            // Trigger selection changed listener
            onSelectionChanged?.invoke(airlineFilter)
        }
    }

    override fun getItemCount(): Int = airlines.size

    fun selectAll() {
        selectedAirlines.addAll(airlines)
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedAirlines.clear()
        notifyDataSetChanged()
    }

    /**
     * Compares sizes only, so with no airlines this returns true.
     */
    fun isAllSelected() = selectedAirlines.size == airlines.size

    /**
     * A copy ordered by the hash set, not by the list's order.
     */
    fun getSelectedAirlines() = selectedAirlines.toList()

    class AirlineFilterViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val rootView: View = root
        val nameView: TextView = root.findViewById(R.id.airline_filter_name)
        val matchesCountView: TextView = root.findViewById(R.id.airline_filter_matches_count)
        val checkBox: CheckBox = root.findViewById(R.id.airline_filter_check_box)
    }
}
