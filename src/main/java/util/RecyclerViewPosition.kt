package util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls [listener] with the adapter position of the item most in view whenever it changes after
 * a scroll settles. Needs a LinearLayoutManager; with another layout manager nothing is reported.
 */
fun RecyclerView.addOnPositionChangedListener(listener: (Int) -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        // Kept per listener; the first settled position is always reported, since no position
        // equals NO_POSITION.
        private var lastPosition = RecyclerView.NO_POSITION

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return
            val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            // Falls back to the first partly visible item when none fits fully, as with an item
            // taller than the list.
            val position = manager.findFirstCompletelyVisibleItemPosition()
                .takeIf { it != RecyclerView.NO_POSITION } ?: manager.findFirstVisibleItemPosition()
            if (position != RecyclerView.NO_POSITION && position != lastPosition) {
                lastPosition = position
                listener(position)
            }
        }
    })
}
