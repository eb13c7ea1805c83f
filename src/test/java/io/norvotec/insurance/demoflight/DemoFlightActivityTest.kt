package io.norvotec.insurance.demoflight

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.registeredHost
import io.norvotec.insurance.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The demo's slider page offers the coverage quotes the backend stand-in answers.
 */
@RunWith(RobolectricTestRunner::class)
class DemoFlightActivityTest : StandInTest() {

    @Test
    fun sliderPageShowsStandInQuotes() {
        // Quotes are asked for on behalf of a registered user.
        val host = registeredHost()
        val demo = Robolectric.buildActivity(DemoFlightActivity::class.java).setup().get()
        val pager = demo.findViewById<ViewPager2>(R.id.demo_view_pager)!!
        // The pager's adapter is set asynchronously, after the quotes arrive.
        idleUntil { pager.adapter != null }
        demo.findViewById<View>(R.id.demo_next_button)!!.performClick()
        // The labels exist only once page 1 has been bound.
        idleUntil { pager.currentItem == 1 && demo.findViewById<TextView>(R.id.demo_slider_min_label) != null }

        // The slider's ends are the shortest and longest delays GET quotes offers.
        val ends = setOf(R.id.demo_slider_min_label, R.id.demo_slider_max_label)
            .map { demo.findViewById<TextView>(it)!!.text.toString() }.toSet()
        val quotes = backend.BackendTables.quotes
        // firstKey and lastKey are the smallest and largest delays. Sets make the label order
        // irrelevant.
        assertEquals(setOf(quotes.firstKey(), quotes.lastKey()).map { demo.getString(R.string.coverage_minute_format, it) }.toSet(), ends)
    }
}
