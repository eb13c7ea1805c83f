/*
 * RecyclerView adapter that shows airport and city suggestions for a typed query. getFilter's
 * filter asks TicketsService for matches, flattens cities and airports into one list, and
 * publishes it. Only then do onBindViewHolder's rows change. Each bound row reports its clicked
 * location through onItemClickListener.
 */
package ui.location

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.flights.TicketsService
import com.dorvator.sdk.view.setOnClickOncePerPeriodListener as setDebouncedClickListener
import io.norvotec.insurance.R
import io.norvotec.insurance.model.TicketSearchAutoCompleteAirport
import io.norvotec.insurance.model.TicketSearchAutoCompleteCity
import io.norvotec.insurance.model.TicketSearchAutoCompleteLocation

class LocationAutocompleteAdapter(private val ticketsService: TicketsService) :
        RecyclerView.Adapter<LocationAutocompleteAdapter.ViewHolder>(), Filterable {
    /**
     * Replaced as a whole by publishResults. onBindViewHolder and getItemCount read only this
     * list.
     */
    private var items: List<LocationItem> = emptyList()
    var onItemClickListener: ((TicketSearchAutoCompleteLocation) -> Unit)? = null

    /**
     * A single filter instance, so every filter call on this adapter shares one Filter.
     */
    private val filter = LocationFilter()

    /**
     * nested marks an airport listed under its city, and binding indents it.
     */
    private class LocationItem(val item: TicketSearchAutoCompleteLocation, val nested: Boolean)

    private inner class LocationFilter : Filter() {
        // Runs on Filter's worker thread, so the blocking service call stays off the UI thread. A
        // null query or a null response yields empty results with a count of 0.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            if (constraint != null) {
                val response = ticketsService.autoCompleteLocation(constraint.toString())
                if (response != null) {
                    val items = mutableListOf<LocationItem>()
                    // Each city is followed by its own airports, and standalone airports come
                    // last. For example, city A with airports a1 and a2, plus airport b, gives A,
                    // a1 (nested), a2 (nested), b.
                    response.cities?.forEach { city ->
                        items.add(LocationItem(city, false))
                        city.airports?.forEach { airport ->
                            items.add(LocationItem(airport, true))
                        }
                    }
                    response.airports?.forEach { airport ->
                        items.add(LocationItem(airport, false))
                    }
                    results.values = items
                    results.count = items.size
                }
            }
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Runs on the UI thread. Missing or wrongly typed values clear the list instead of
            // failing.
            items = results?.values as? List<LocationItem> ?: emptyList()
            notifyDataSetChanged()
        }

    }

    /**
     * ("Paris", "France") gives "Paris, France", (null, "France") gives "France", and ("Paris",
     * null) gives "Paris, ".
     */
    private fun formatLocation(city: String?, country: String?): String {
        var result = city?.let { "$it, " } ?: ""
        result += country ?: ""
        return result
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_location, parent,
                                                               false)
        return ViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int): Long = 0L

    override fun getFilter(): Filter = filter

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val locationItem = items[position]
        val location = locationItem.item
        // Picks the text shown before the country and sets the icon. An airport shows its city,
        // and a city shows its own name.
        val city = when (location) {
            is TicketSearchAutoCompleteAirport -> {
                holder.iconView.setImageResource(R.drawable.ic_plane_vector)
                location.city
            }
            is TicketSearchAutoCompleteCity -> {
                holder.iconView.setImageResource(R.drawable.ic_location)
                location.name
            }
            else -> {
                null
            }
        }

        // Set again on every bind, so a recycled row reports the location it now shows.
        holder.itemView.setDebouncedClickListener(1000L) {
            onItemClickListener?.invoke(location)
        }

        holder.nameView.text = location.name
        holder.codeView.text = location.getCode()
        holder.countryView.text = formatLocation(city, location.countryName)
        // Dimension values are converted to whole pixels.
        val paddingPx = holder.itemView.context.resources.getDimension(
            R.dimen.location_autocomplete_item_padding).toInt()
        val paddingNestedPx = holder.itemView.context.resources.getDimension(
            R.dimen.location_autocomplete_item_nested_padding).toInt()

        // The start padding indents nested airports under their city, and every other edge keeps
        // the normal padding.
        if (locationItem.nested) {
            holder.itemView.setPaddingRelative(paddingNestedPx, paddingPx, paddingPx, paddingPx)
        } else {
            holder.itemView.setPaddingRelative(paddingPx, paddingPx, paddingPx, paddingPx)
        }
        // Rows whose code is null or blank are shown disabled.
        holder.rootView.isEnabled = !location.getCode().isNullOrBlank()
    }

    /**
     * Looks up the row's four views once, when the holder is created, so binding doesn't search
     * for them again.
     */
    class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val iconView: ImageView = rootView.findViewById(R.id.list_item_location_icon)
        val nameView: TextView = rootView.findViewById(R.id.list_item_location_name)
        val countryView: TextView = rootView.findViewById(R.id.list_item_location_country)
        val codeView: TextView = rootView.findViewById(R.id.list_item_location_code)

    }
}
