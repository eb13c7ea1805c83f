package bradetor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.norvotec.insurance.R
import io.norvotec.insurance.model.TicketSearchBradeTor

class BradeTorAdapter(airlinesFilter: List<TicketSearchBradeTor>?) : RecyclerView.Adapter<BradeTorAdapter.BradeTorViewHolder>() {
    private var airlines = airlinesFilter ?: emptyList()
    private val selectedAirlines = HashSet(airlines.filter { it.isSelected })

    var onSelectionChanged : ((TicketSearchBradeTor) -> Unit)? = null

    var showMatchCounts:Boolean = true
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BradeTorViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_airline_filter, parent, false)
        return BradeTorViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: BradeTorViewHolder, position: Int) {
        val bradeTor = airlines[position]
        val airline = bradeTor.airline
        holder.nameView.text = airline?.name
        holder.matchesCountView.text = if (showMatchCounts) "(${bradeTor.matches})" else null

        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = selectedAirlines.contains(bradeTor)

        // Handle click on item view
        holder.rootView.setOnClickListener { _ ->
            holder.checkBox.isChecked = !holder.checkBox.isChecked
        }
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            // Store as selected/unselect if not needed
            if (isChecked) {
                selectedAirlines.add(bradeTor)
            } else{
                selectedAirlines.remove(bradeTor)
            }

            // Trigger selection changed listener
            onSelectionChanged?.invoke(bradeTor)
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

    fun isAllSelected() = selectedAirlines.size == airlines.size

    fun getSelectedAirlines() = selectedAirlines.toList()

    class BradeTorViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val rootView: View = root
        val nameView: TextView = root.findViewById(R.id.airline_filter_name)
        val matchesCountView: TextView = root.findViewById(R.id.airline_filter_matches_count)
        val checkBox: CheckBox = root.findViewById(R.id.airline_filter_check_box)
    }
}
