/*
 * Shows one passenger per row of a RecyclerView and reports which row was tapped. The list is
 * copied in the constructor and in updatePassengers. Both updatePassengers and setShowErrors
 * redraw every row through notifyDataSetChanged, so each row's color follows the latest flag and
 * data.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorvator.sdk.view.setOnClickOncePerPeriodListener
import io.norvotec.insurance.R
import io.norvotec.insurance.model.TicketPassenger
import io.norvotec.insurance.model.TicketPassengerType

/**
 * One row per passenger: its type and, once entered, its name. With errors shown, an incomplete
 * passenger's row is marked in red.
 */
class PassengersAdapter(passengers: List<TicketPassenger>) : RecyclerView.Adapter<PassengersAdapter.ViewHolder>() {

    private var passengers: List<TicketPassenger> = passengers.toList()
    private var onPassengerClick: ((Int, TicketPassenger) -> Unit)? = null
    private var showErrors = false

    /**
     * The click handler reads this field at the moment of the tap, so a listener set after rows
     * were bound still receives their clicks.
     */
    fun setOnPassengerClick(listener: (index: Int, passenger: TicketPassenger) -> Unit) {
        onPassengerClick = listener
    }

    fun updatePassengers(passengers: List<TicketPassenger>) {
        this.passengers = passengers.toList()
        notifyDataSetChanged()
    }

    fun setShowErrors(show: Boolean) {
        showErrors = show
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = passengers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_passenger, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val passenger = passengers[position]
        val context = holder.itemView.context
        // CHILD and INFANT get their own labels; every other type falls back to the adult one.
        holder.typeView.setText(when (passenger.type) {
            TicketPassengerType.CHILD -> R.string.passenger_child_one
            TicketPassengerType.INFANT -> R.string.passenger_infant_one
            else -> R.string.passenger_adult_one
        })
        // Blank or null on both sides clears the name. Otherwise a missing part becomes empty, so
        // first name Ana with no last name formats with Ana and an empty string.
        holder.nameView.text = if (passenger.firstName.isNullOrBlank() && passenger.lastName.isNullOrBlank()) {
            null
        } else {
            context.getString(R.string.passenger_names_format, passenger.firstName.orEmpty(), passenger.lastName.orEmpty())
        }
        // The color is set on each bind because recycled rows keep their last color. Red needs
        // both showErrors and an invalid passenger.
        holder.typeView.setTextColor(ContextCompat.getColor(context,
            if (showErrors && !passenger.isValid) R.color.red else R.color.darkGray))
        // Index and passenger are looked up when the click happens, not when the row was bound, so
        // a row that moved since binding reports its current place.
        holder.itemView.setOnClickOncePerPeriodListener(1000L) {
            onPassengerClick?.invoke(holder.bindingAdapterPosition, passengers[holder.bindingAdapterPosition])
        }
    }

    class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val typeView: TextView = root.findViewById(R.id.list_item_passenger_type)
        val nameView: TextView = root.findViewById(R.id.list_item_passenger_name)
    }
}
