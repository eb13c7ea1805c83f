package app.scanner.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import io.norvotec.insurance.R

/**
 * Shown in place of the camera preview while the camera permission is denied; its button asks the
 * listener to open the app's settings.
 */
class NoCameraPermissionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var eventListener: EventListener? = null

    init {
        // Inflates into this view, so the layout's root becomes a child of the FrameLayout.
        View.inflate(context, R.layout.view_no_camera_permission, this)
        // With ?., a layout without this button leaves the view with no click handler.
        findViewById<View>(R.id.go_to_settings_button)?.setOnClickListener {
            // The listener is read at click time, so one set after construction still gets clicks.
            eventListener?.onOpenSettings()
        }
    }

    interface EventListener {
        fun onOpenSettings()
    }
}
