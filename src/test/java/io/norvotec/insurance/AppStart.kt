package io.norvotec.insurance

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import backend.BackendStandIn
import io.norvotec.insurance.onboarding.OnboardingActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command, not a test (surefire runs it only by name): starts the backend
 * stand-in, launches the manifest's launcher activity with the real FlightsApplication, follows
 * each activity the app starts, prints it and writes a PNG of its screen to target/screens. After
 * a first start it skips the onboarding and starts the app a second time.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // This must be set before the app built for the test reads the base URL.
            System.setProperty("insurance.api.baseUrl", BackendStandIn.start())
        }
    }

    /**
     * The path is relative to the working directory.
     */
    private val screens = File("target/screens").apply { mkdirs() }
    private var shown = 0

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Uses the manifest's launcher intent. !! fails if the package declares none.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val reached = follow(launch)
        // On a first start the person skips the onboarding, then opens the app again.
        if (reached is OnboardingActivity) {
            reached.findViewById<View>(R.id.onboarding_button_skip)!!.performClick()
            // This may be null when nothing starts within 10 seconds, and then nothing is
            // followed.
            nextStarted(reached)?.let(::follow)
        }
        println("Second start")
        // The same intent again. The onboarding is now skipped, so the chain differs.
        follow(launch)
    }

    /** Starts [first] and each activity the app starts after it, until none follows. */
    private fun follow(first: Intent): Activity {
        var intent: Intent? = first
        var activity: Activity? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            // The loop ends only when no activity starts within 10 seconds, so every run spends
            // that wait on the last screen.
            intent = nextStarted(activity)
            show(activity)
        }
        // The loop runs at least once because first is not null, so activity is set.
        return activity!!
    }

    private fun nextStarted(activity: Activity): Intent? {
        // Unlike the shared nextStarted, this returns null instead of failing, which ends the
        // chain.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun show(activity: Activity) {
        val view = activity.window.decorView
        // A view not yet laid out has zero size, and createBitmap throws on a zero dimension.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // shown counts across both starts, so files sort in order (01-, 02-, ...) and the second
        // start overwrites nothing.
        val file = File(screens, "%02d-%s.png".format(++shown, activity.javaClass.simpleName))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen ${shown}: ${activity.javaClass.name} -> $file")
    }
}
