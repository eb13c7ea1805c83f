/*
 * Shows a fixed list of names, each in a platform single-line text row. The click lambda reads
 * listener when tapped, so the listener can be set before or after binding. With no listener, a
 * tap does nothing.
 */
package filter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One row per passenger name; tapping a row hands its name to the listener.
 */
class PassNameAdapter(private val names: List<String>) : RecyclerView.Adapter<PassNameAdapter.NameHolder>() {

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameHolder =
        NameHolder(LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: NameHolder, position: Int) {
        val name = names[position]
        holder.nameView.text = name
        // Captures this row's name at bind time, so a recycled row reports the name it shows now.
        holder.nameView.setOnClickListener { listener?.onNameSelected(name) }
    }

    override fun getItemCount() = names.size

    class NameHolder(val nameView: TextView) : RecyclerView.ViewHolder(nameView)

    interface Listener {
        fun onNameSelected(passName: String)
    }
}
