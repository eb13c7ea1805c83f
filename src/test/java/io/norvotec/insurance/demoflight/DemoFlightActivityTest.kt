package io.norvotec.insurance.demoflight

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import backend.BackendStandIn
import io.norvotec.insurance.R
import io.norvotec.insurance.flights.FindFlightActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The demo's slider page offers the coverage quotes the backend stand-in answers.
 */
@RunWith(RobolectricTestRunner::class)
class DemoFlightActivityTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            System.setProperty("insurance.api.baseUrl", BackendStandIn.start())
        }
    }

    private fun idleUntil(done: () -> Boolean) {
        repeat(1000) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        throw AssertionError("No answer from the stand-in")
    }

    @Test
    fun sliderPageShowsStandInQuotes() {
        BackendStandIn.reset()
        // Quotes are asked for on behalf of a registered user.
        val host = Robolectric.buildActivity(FindFlightActivity::class.java).setup().get()
        var registered = false
        host.tripsService.usersService.registerUserOnce(host, { registered = true }, null)
        idleUntil { registered }
        val demo = Robolectric.buildActivity(DemoFlightActivity::class.java).setup().get()
        val pager = demo.findViewById<ViewPager2>(R.id.demo_view_pager)!!
        idleUntil { pager.adapter != null }
        demo.findViewById<View>(R.id.demo_next_button)!!.performClick()
        idleUntil { pager.currentItem == 1 && demo.findViewById<TextView>(R.id.demo_slider_min_label) != null }

        // The slider's ends are the shortest and longest delays GET quotes offers.
        val ends = setOf(R.id.demo_slider_min_label, R.id.demo_slider_max_label)
            .map { demo.findViewById<TextView>(it)!!.text.toString() }.toSet()
        val quotes = backend.BackendTables.quotes
        assertEquals(setOf(quotes.firstKey(), quotes.lastKey()).map { demo.getString(R.string.coverage_minute_format, it) }.toSet(), ends)
    }
}
