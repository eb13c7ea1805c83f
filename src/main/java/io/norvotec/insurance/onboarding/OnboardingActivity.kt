/*
 * Runs a fixed sequence of onboarding pages and then opens the main screen. onCreate injects
 * dependencies and writes referral texts into the referral page from the current user. setupViews
 * then adds one dot per page, wires the buttons and shows page 0. showPage swaps in a fragment
 * built from the page and names each back stack entry after its index; onBackPressed parses that
 * name to restore the controls for the page beneath. Screen views are tracked only once the
 * activity is started; otherwise they are queued and sent in order from onResume or before
 * finishing.
 */
package io.norvotec.insurance.onboarding

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import app.analytics.AnalyticsTracker
import app.analytics.events.AppFlowEvent
import app.calendarsync.CalendarSyncManager
import app.flights.UserRepository
import app.ui.extensions.viewLifecycleById
import com.google.android.material.tabs.TabLayout
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as setOnClick
import selbevex.FlightsSettings
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.model.TicketSearchAutoCompleteCity
import io.norvotec.insurance.navigation.MainActivity
import io.norvotec.insurance.onboarding.OnboardingPage.OB4_CANCELLATION_POLICY
import io.norvotec.insurance.onboarding.OnboardingPage.OB4_DUBAI
import io.norvotec.insurance.onboarding.OnboardingPage.OB4_GET_NOTIFIED
import io.norvotec.insurance.onboarding.OnboardingPage.OB4_PAY_IF_OK
import io.norvotec.insurance.onboarding.OnboardingPage.OB4_PAY_IF_OK_2
import io.norvotec.insurance.onboarding.OnboardingPage.OB4_REFERRAL
import java.util.ArrayDeque
import java.util.Queue
import javax.inject.Inject

class OnboardingActivity : AppCompatActivity() {

    @Inject
    lateinit var appSettings: FlightsSettings

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    @Inject
    lateinit var calendarSyncManager: CalendarSyncManager

    @Inject
    lateinit var usersService: UserRepository

    private val skipButton: View by viewLifecycleById(R.id.onboarding_button_skip)
    private val nextPageButton: View by viewLifecycleById(R.id.onboarding_button_next)
    private val backButton: View by viewLifecycleById(R.id.onboarding_button_back)
    private val mainContainer: View by viewLifecycleById(R.id.onboarding_main_container)
    private val dotsIndicator: TabLayout by viewLifecycleById(R.id.onboarding_dots_indicator)
    private val getStartedButton: View by viewLifecycleById(R.id.onboarding_button_get_started)

    /**
     * Display order of the pages; showPage treats an index equal to pages.size as the signal to
     * finish rather than as a page.
     */
    private val pages = listOf(
        OB4_DUBAI,
        OB4_PAY_IF_OK,
        OB4_PAY_IF_OK_2,
        OB4_CANCELLATION_POLICY,
        OB4_REFERRAL,
        OB4_GET_NOTIFIED
    )

    /**
     * Index of the page last shown; next advances from it, and onBackPressed rewrites it from the
     * back stack.
     */
    private var currentPage = 0

    /**
     * Pages whose screen view is still waiting to be tracked, kept in the order they were shown.
     */
    private val pendingPages: Queue<OnboardingPage> = ArrayDeque()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FlightsApplication.appComponent.inject(this)

        setContentView(R.layout.activity_onboarding)

        // Must run before setupViews: showPage copies OB4_REFERRAL's texts into the fragment
        // arguments when it builds the page, so later changes would not reach a page already
        // created.
        updateReferralTexts()
        setupViews()
    }

    override fun onResume() {
        super.onResume()
        // Page 0 was shown in onCreate before the activity was started, so it was queued; it is
        // sent here.
        flushQueuedPages()
    }

    private fun finishOnboarding() {
        // Sets both completion flags before launching the main screen; finish() then removes this
        // activity, so back does not return to onboarding.
        analyticsTracker.trackEvent(AppFlowEvent.ONBOARDING_FINISHED)
        appSettings.isOnboardingCompleted = true
        appSettings.whatsNewCompleted = true

        MainActivity.start(this, TicketSearchAutoCompleteCity.dubai())
        finish()
    }

    private fun addDots() {
        // One dot per page, selected only for currentPage (0 when called from setupViews); each
        // tab view is disabled, and the selection changes only through updateControls.
        for (i in pages.indices) {
            dotsIndicator
                    .newTab()
                    .apply { view.isEnabled = false }
                    .let { dotsIndicator.addTab(it, i == currentPage) }
        }
    }

    // NOTE: this is called chronologically before onResume
    private fun updateReferralTexts() {
        with(usersService.getUser()) {
            val referrerBonus = this?.ticketReferrerBonusPercent
            val refereeBonus = this?.ticketRefereeBonusPercent

            // A user who arrived through a referral gets each text set on its own when its bonus
            // is known; otherwise both bonuses are needed. With no user, both are null and the
            // page keeps its existing texts.
            if (appSettings.isInstalledFromUserReferral) {
                referrerBonus?.let {
                    OB4_REFERRAL.subtitleText = getString(R.string.referral_ticket_received_invite_others_text_format,
                        this.ticketReferrerNeededReferralsCount,
                        referrerBonus)
                }

                refereeBonus?.let {
                    OB4_REFERRAL.titleText = getString(R.string.referral_ticket_received_title_format, refereeBonus)
                }
            } else if (referrerBonus != null && refereeBonus != null) {
                OB4_REFERRAL.titleText = getString(R.string.referral_title_format, refereeBonus, referrerBonus)

                OB4_REFERRAL.subtitleText = getString(R.string.referral_explanation_text_format,
                    refereeBonus,
                    referrerBonus,
                    this.ticketReferrerNeededReferralsCount)
            }
        }
    }

    private fun setupViews() {
        addDots()

        // Next is hidden on the last page, so currentPage + 1 never passes pages.size; skip and
        // get started jump straight to the finishing index.
        nextPageButton.setOnClickListener { showPage(currentPage + 1) }
        skipButton.setOnClick(this) { showPage(pages.size) }
        getStartedButton.setOnClick(this) { showPage(pages.size) }

        backButton.setOnClickListener { onBackPressed() }

        showPage(currentPage)
    }

    @SuppressLint("RestrictedApi")
    private fun updateControls(pageIndex: Int, page: OnboardingPage) {
        // INVISIBLE rather than GONE on the first page, so the back button still takes up its
        // space in the layout.
        if (pageIndex != 0) {
            backButton.visibility = View.VISIBLE
        } else {
            backButton.visibility = View.INVISIBLE
        }

        // On the last page (index 5 of six), get started replaces skip and next.
        if (pageIndex == pages.size - 1) {
            getStartedButton.visibility = View.VISIBLE
            skipButton.visibility = View.GONE
            nextPageButton.visibility = View.GONE
        } else {
            getStartedButton.visibility = View.GONE
            skipButton.visibility = View.VISIBLE
            nextPageButton.visibility = View.VISIBLE
        }

        dotsIndicator.selectTab(dotsIndicator.getTabAt(pageIndex))

        mainContainer.setBackgroundResource(page.backgroundColor)

        // This also runs on back navigation, so a page the user returns to is tracked again.
        trackOrQueuePage(page)
    }

    private fun showPage(pageIndex: Int) {
        // Queued screen views are sent before the activity finishes.
        if (pageIndex == pages.size) {
            flushQueuedPages()
            finishOnboarding()

            return
        }

        val page = pages[pageIndex]
        val pageFragment = OnboardingPageFragment
            .newInstance(
                titleText = page.titleText,
                titleRes = page.titleRes,
                subtitleText = page.subtitleText,
                subtitleRes = page.subtitleRes,
                imageRes = page.imageRes
            )

        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()

        // The first page fades in and gets no back stack entry, so back from it finishes the
        // activity. Later pages slide, and the last two animations play when their entry is
        // popped.
        if (pageIndex == 0) {
            fragmentTransaction.setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out,
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
        } else {
            fragmentTransaction.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
        }

        fragmentTransaction.replace(R.id.onboarding_page_container, pageFragment)

        if (pageIndex != 0) {
            // The entry name is the page index as text; onBackPressed parses it to find the page
            // beneath.
            fragmentTransaction.addToBackStack(pageIndex.toString())
        }

        fragmentTransaction.commit()

        currentPage = pageIndex
        updateControls(pageIndex, page)
    }

    private fun trackOrQueuePage(page: OnboardingPage) {
        // Tracks at once only when started and nothing is waiting, so a page never overtakes pages
        // queued earlier.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && pendingPages.isEmpty()) {
            analyticsTracker.trackScreen(page.toString())
        } else {
            pendingPages.add(page)
        }
    }

    private fun flushQueuedPages() {
        if (pendingPages.isNotEmpty()) {
            // Copies and clears first so that each re-run of trackOrQueuePage sees an empty queue;
            // if the activity is still not started, the pages queue again in the same order.
            val queued = ArrayDeque(pendingPages)
            pendingPages.clear()
            queued.forEach { trackOrQueuePage(it) }
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            val backStackEntry = supportFragmentManager
                .getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1)

            // Example: on page 3 the top entry is "3", so the controls are restored for page 2
            // before the pop. From page 1, entry "1" gives page 0, which has no entry of its own.
            // A null name finishes the activity, and the pop still runs.
            backStackEntry.name?.toInt()?.minus(1)
                ?.also {
                    currentPage = it
                    updateControls(currentPage, pages[it])
                }
                ?: finish()

            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }
}
