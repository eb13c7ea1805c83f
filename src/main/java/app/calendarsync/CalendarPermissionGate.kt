/*
 * Fixes the permission gate to calendar access: subclasses, hosted by an activity or a fragment,
 * request READ_CALENDAR and report a denial through the calendar title and message string
 * resources held below.
 */
package app.calendarsync

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import io.norvotec.insurance.R
import permissions.BasePermissionGate

abstract class CalendarPermissionGate : BasePermissionGate {
    private var deniedTitleRes: Int = R.string.calendar_permission_denied_title
    private var deniedMessageRes: Int = R.string.calendar_permission_denied_message
    private val calendarPermissions: Array<String> = arrayOf(Manifest.permission.READ_CALENDAR)

    constructor(activity: AppCompatActivity) : super(activity)

    constructor(fragment: Fragment) : super(fragment)

    /**
     * Marked final so subclasses cannot change which permission the gate requests.
     */
    final override val permissions get() = calendarPermissions

    override fun getDeniedMessageRes() = deniedMessageRes

    override fun getDeniedTitleRes() = deniedTitleRes
}
