/*
 * Once registered as activity lifecycle callbacks, this class acts only in onActivityCreated,
 * deciding per activity whether to request portrait; the other callbacks do nothing.
 */
package app.orientation

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import io.norvotec.insurance.R

/**
 * Requests portrait orientation for every created activity.
 * On api 26 only activities that are neither floating nor translucent are locked.
 */
internal class OrientationLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // The theme's window attributes matter only on API 26; every other level always requests
        // portrait.
        val requestPortraitOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            activity.theme.obtainStyledAttributes(R.styleable.FixedOrientationLifecycleAdapter).run {
                val isFloating = getBoolean(R.styleable.FixedOrientationLifecycleAdapter_android_windowIsFloating, false)
                val isTranslucent = getBoolean(R.styleable.FixedOrientationLifecycleAdapter_android_windowIsTranslucent, false)

                // Recycling returns the TypedArray before the result expression is evaluated, so
                // the array is released on this path.
                recycle()
                // For example, a theme with windowIsFloating set to true yields false here, so
                // that activity keeps its orientation.
                !isFloating && !isTranslucent
            }
        } else {
            true
        }

        if (requestPortraitOrientation) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
