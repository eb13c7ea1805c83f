package app.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter with an optional header layout before the content and an optional footer layout after
 * it. Subclasses see content positions only, starting at 0 after the header.
 */
abstract class HeaderFooterAdapter(
    @LayoutRes private val header: Int?,
    @LayoutRes private val footer: Int?,
    private val onBindHeader: ((View) -> Unit)?,
    private val onBindFooter: ((View) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds header and footer views. They are bound through the callbacks, not through the holder.
     */
    private class FixedViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private val headerCount get() = if (header != null) 1 else 0

    abstract fun getContentItemCount(): Int

    open fun getContentItemViewType(position: Int): Int = 0

    abstract fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    /**
     * Notifies the change of the content item at the given content position.
     */
    fun notifyContentItemChanged(position: Int) = notifyItemChanged(position + headerCount)

    override fun getItemCount(): Int = headerCount + getContentItemCount() + (if (footer != null) 1 else 0)

    /**
     * Example: with a header, 3 items and a footer, position 0 is the header, 4 is the footer, and
     * 1 to 3 are content 0 to 2.
     */
    override fun getItemViewType(position: Int): Int = when {
        header != null && position == 0 -> VIEW_TYPE_HEADER
        footer != null && position == itemCount - 1 -> VIEW_TYPE_FOOTER
        else -> getContentItemViewType(position - headerCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = when (viewType) {
            VIEW_TYPE_HEADER -> header
            VIEW_TYPE_FOOTER -> footer
            else -> return onCreateContentViewHolder(parent, viewType)
        }
        // layout is non-null here, because these view types are returned only when the matching
        // layout is set.
        return FixedViewHolder(LayoutInflater.from(parent.context).inflate(layout!!, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_HEADER -> onBindHeader?.invoke(holder.itemView)
            VIEW_TYPE_FOOTER -> onBindFooter?.invoke(holder.itemView)
            else -> onBindContentViewHolder(holder, position - headerCount)
        }
    }

    companion object {
        /**
         * Subclass content view types must avoid Int.MIN_VALUE and the value after it, or those
         * items are treated as header or footer.
         */
        private const val VIEW_TYPE_HEADER = Int.MIN_VALUE
        private const val VIEW_TYPE_FOOTER = Int.MIN_VALUE + 1
    }
}

/**
 * Drops the adapter and the recycled views, so the list can be bound again from scratch.
 */
fun RecyclerView.reset() {
    // Both steps run, so the next adapter reuses no holder from the old one.
    adapter = null
    recycledViewPool.clear()
}
