/*
 * Shows a paged demo of the coverage flow. onCreate injects the dependencies, binds the layout and
 * tracks the opening. It then asks the coverage service for coverages: success builds the pager,
 * and an error closes the activity. The next button and the page callback share currentPage. The
 * callback records each selected page and sets the button label and the animation. The button
 * advances one page until the last page, where it tracks the finish and closes.
 */
package io.norvotec.insurance.demoflight

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import app.analytics.AnalyticsTracker
import app.analytics.events.DemoFlightEvent
import app.binding.DemoFlightBinding
import app.demo.pager.DemoFlightPagerAdapter
import app.flights.CoveragesService
import app.ui.extensions.setContentBinding
import app.ui.extensions.viewBindingLifecycle
import com.google.android.material.tabs.TabLayoutMediator
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as onClick
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import java.math.BigDecimal
import java.util.TreeMap
import javax.inject.Inject

class DemoFlightActivity : AppCompatActivity() {

    private val binding by viewBindingLifecycle(DemoFlightBinding::inflate)

    @Inject
    lateinit var quotesService: CoveragesService
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    private var currentPage: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come before trackEvent and fetchCoverages, because both fields are
        // lateinit and reading them earlier throws UninitializedPropertyAccessException.
        FlightsApplication.appComponent.inject(this)

        setContentBinding(binding)

        analyticsTracker.trackEvent(DemoFlightEvent.OPENED)

        binding.closeButton.onClick(this) {
            analyticsTracker.trackEvent(DemoFlightEvent.DISMISSED)
            finish()
        }

        // The pager, tabs and next button listener are only set up once coverages arrive; until
        // then the next button does nothing. The error lambda closes the screen and returns false
        // to the service.
        quotesService.fetchCoverages(
            owner = this,
            fragmentManager = supportFragmentManager,
            onSuccess = { coverages -> setupPager(coverages) },
            error = {
                finish()
                false
            }
        )
    }

    /**
     * The coverages map, keyed by Int with BigDecimal values, is passed unchanged to the adapter,
     * which builds the pages from it.
     */
    private fun setupPager(coverages: TreeMap<Int, BigDecimal>) {
        val pagerAdapter = DemoFlightPagerAdapter(this, coverages)
        binding.viewPager.apply {
            adapter = pagerAdapter
        }
        // The tabs only indicate the current page and are not clickable.
        TabLayoutMediator(binding.dotsIndicator, binding.viewPager) { tab, _ ->
            tab.view.isEnabled = false
        }.attach()

        binding.nextButton.setOnClickListener {
            // The button never changes currentPage itself; it only reads the value kept by
            // PageChangeListener. With 5 pages the limit is 4: at page 3 it scrolls to page 4, and
            // at page 4 it tracks FINISHED and finishes.
            if (currentPage < pagerAdapter.itemCount - 1) {
                binding.viewPager.setCurrentItem(currentPage + 1, true)
            } else {
                analyticsTracker.trackEvent(DemoFlightEvent.FINISHED)
                finish()
            }
        }

        // The callback also fires on swipes, so currentPage and the button label follow the
        // visible page however it was reached.
        binding.viewPager.registerOnPageChangeCallback(PageChangeListener(pagerAdapter, this))
    }

    /**
     * The listener holds the activity so it can reach its private binding, tracker and
     * currentPage, which it may do as a nested class.
     */
    private class PageChangeListener(
        private val adapter: DemoFlightPagerAdapter,
        private val activity: DemoFlightActivity
    ) : ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            adapter.refreshPage(position)
            activity.currentPage = position

            // Positions above 4 match no branch. They still refresh the page and update
            // currentPage, but leave the label and the animation as they were.
            when (position) {
                0 -> {
                    activity.analyticsTracker.trackEvent(DemoFlightEvent.SCREEN_ADD_FLIGHT)
                    // Every page except 4 hides the animation, so it disappears again when the
                    // user goes back from the last page.
                    activity.binding.animation.visibility = View.GONE
                    activity.binding.nextButton.setText(R.string.button_next)
                }
                1 -> {
                    activity.analyticsTracker.trackEvent(DemoFlightEvent.SCREEN_SELECT_PAYOUT)
                    activity.binding.animation.visibility = View.GONE
                    activity.binding.nextButton.setText(R.string.button_next)
                }
                2 -> {
                    activity.analyticsTracker.trackEvent(DemoFlightEvent.SCREEN_SHARE)
                    activity.binding.animation.visibility = View.GONE
                    activity.binding.nextButton.setText(R.string.button_view_agreement)
                }
                3 -> {
                    activity.analyticsTracker.trackEvent(DemoFlightEvent.SCREEN_AGREEMENT)
                    activity.binding.animation.visibility = View.GONE
                    activity.binding.nextButton.setText(R.string.button_i_got_it)
                }
                4 -> {
                    activity.analyticsTracker.trackEvent(DemoFlightEvent.SCREEN_CONGRATS)
                    activity.binding.animation.visibility = View.VISIBLE
                    activity.binding.animation.playAnimation()
                    activity.binding.nextButton.setText(R.string.button_great)
                }
            }
        }
    }
}
