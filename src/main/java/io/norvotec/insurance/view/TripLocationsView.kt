/*
 * Inflates a from/to location pair with a switch control and exposes the three child views
 * read-only, leaving text, listeners and swapping to callers.
 */
package io.norvotec.insurance.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvator.sdk.view.findViewLazy as bindView
import io.norvotec.insurance.R

class TripLocationsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyle, defStyleRes) {

    /**
     * Found lazily, so access is valid only after init's inflate.
     */
    private val switchView by bindView<View>(R.id.location_switch)
    private val fromView by bindView<TextView>(R.id.location_from)
    private val toView by bindView<TextView>(R.id.location_to)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_trip_locations, this, true)
    }

    /**
     * Returns the live view, not a copy, so callers act on it directly.
     */
    val switchButton: View
        get() = switchView

    val locationFrom: TextView
        get() = fromView

    val locationTo: TextView
        get() = toView
}
