/*
 * Hosts the profile screen: a header with the user's name and picture, a two-tab strip, and a
 * child ProfileFragment that is swapped into a container according to the selected tab and the
 * user's state. The user comes from the repository in onViewCreated and is reloaded in onResume
 * unless a login or logout is pending. Every assignment to user re-renders the header and the
 * child. The child reports clicks back through ProfileFragment.Listener, and login and logout go
 * through the auth controller with handler objects that write the resulting user back here. A
 * logged-in user holding a ticket referral bonus gets no tabs and a single child that shows both
 * the login and the referral cards.
 */
package io.norvotec.insurance.profile

import app.analytics.AnalyticsTracker
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import net.gardanex.ApiError
import app.analytics.events.PremiumSource
import app.analytics.events.ScreenName
import app.analytics.events.trackScreen
import app.ui.extensions.nullableFragmentViewLifecycle
import app.flights.TermsLinksBrowser
import app.flights.UserReferralService
import app.flights.UserRepository
import selbevex.FlightsSettings
import com.bumptech.glide.Glide as ImageLoader
import infomessage.showReferralBonus
import infomessage.showTicketReferralInfo
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.auth.AuthHandler
import io.norvotec.insurance.message.InfoMessageActivity
import io.norvotec.insurance.model.Currency
import io.norvotec.insurance.model.User
import io.norvotec.insurance.model.UserReferralBonusType
import io.norvotec.insurance.model.getTotalReferralBonus
import io.norvotec.insurance.model.getTotalTicketReferralDiscountPercent
import io.norvotec.insurance.rateus.RateUsActivity
import javax.inject.Inject
import kotlin.reflect.KClass
import app.login.AuthFlowController
import app.net.isAlive
import app.toast.ToastDuration
import app.toast.Toaster as ToastHelper

/**
 * Implements both listener interfaces, so tab changes from the TabLayout and clicks from the child
 * ProfileFragment all arrive in this class.
 */
class ProfileNavigationFragment : Fragment(),
    TabLayout.OnTabSelectedListener,
    ProfileFragment.Listener {

    @Inject
    lateinit var termsService: TermsLinksBrowser

    @Inject
    lateinit var userReferralService: UserReferralService

    @Inject
    lateinit var usersService: UserRepository

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    @Inject
    lateinit var auth: AuthFlowController

    @Inject
    lateinit var navigationHelper: FlightsSettings

    /**
     * The views are nullable, and every access uses a safe call, so a null view silently skips
     * that step instead of throwing.
     */
    private val tabsLayout: TabLayout? by nullableFragmentViewLifecycle(R.id.profile_tabs)
    private val titleView: TextView? by nullableFragmentViewLifecycle(R.id.profile_title)
    private val pictureView: ImageView? by nullableFragmentViewLifecycle(R.id.profile_picture)
    /**
     * Assigned only in onAttachFragment, so it always refers to the most recently attached
     * ProfileFragment, including ones created by showProfileFragment's replace.
     */
    private var profileFragment: ProfileFragment? = null

    /**
     * Both handlers are created in initHandlers at the end of onViewCreated; onLoginClick or
     * onLogoutClick arriving before that would hit an uninitialized lateinit.
     */
    private lateinit var loginHandler: AuthHandler.AuthCallbacks
    private lateinit var logoutHandler: AuthHandler.FragmentAuthHandler

    /**
     * Any assignment re-renders, even the same user again, but only while isAlive holds; otherwise
     * the value is stored and nothing is drawn.
     */
    private var user: User? = null
        set(value) {
            field = value
            if (isAlive) {
                refreshProfile()
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection happens here rather than earlier, so no injected field may be touched in
        // onCreateView or onAttachFragment.
        FlightsApplication.appComponent.inject(this)
        analyticsTracker.trackScreen(ScreenName.PROFILE_PREVIEW)

        // setupTabs runs before the user is assigned: tab 0 is selected before this fragment is
        // registered as listener, so no tab callback fires, and the first child is built by
        // refreshProfile through the user setter instead.
        setupTabs()
        user = usersService.getUser()
        initHandlers()
    }

    private fun initHandlers() {
        // On a loaded user the result flows into the user setter; on sign-out it shows a failure
        // toast and makes the login card clickable again.
        loginHandler = object : AuthHandler.AuthCallbacks(this) {
            override fun createAuthProvider() = PremiumSource.PROFILE_LOGIN_BUTTON

            override fun onUserLoaded(user: User) {
                this@ProfileNavigationFragment.user = user
            }

            override fun onSignedOut() {
                context?.let {
                    ToastHelper.show(
                        it,
                        R.string.login_failed_message,
                        ToastDuration.LENGTH_LONG
                    )
                }
                profileFragment?.setViewClickable(R.id.profile_card_login, true)
            }
        }

        // Both start and cancel make the logout entry clickable again; only cancel also shows the
        // failure toast.
        logoutHandler = object : AuthHandler.FragmentAuthHandler(this) {
            override fun onUserLoaded(newUser: User) {
                this@ProfileNavigationFragment.user = newUser
            }

            override fun start() {
                profileFragment?.setViewClickable(R.id.profile_setting_logout, true)
            }

            override fun cancel() {
                context?.let {
                    ToastHelper.show(
                        it,
                        R.string.logout_failed_message,
                        ToastDuration.LENGTH_LONG
                    )
                }
                profileFragment?.setViewClickable(R.id.profile_setting_logout, true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Skip refreshing the user while login or logout is ongoing
        if (auth.hasPendingLogin() || auth.hasPendingLogout()) return
        // The screen is re-rendered only on success; the error lambda answers true solely for
        // NoConnectionError and leaves user unchanged either way.
        usersService.loadUser(
            owner = this,
            onSuccess = { user = it },
            onError = { it is ApiError.NoConnectionError }
        )
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // Each attached ProfileFragment gets this fragment as its listener, so clicks from
        // whichever child is current are handled here.
        if (fragment is ProfileFragment) {
            fragment.listener = this
            profileFragment = fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_profile_navigation, container, false)

    // region ProfileFragment Callbacks
    override fun onLoginClick() {
        auth.requestLogin(loginHandler)
    }

    override fun onLogoutClick() {
        auth.requestLogout(logoutHandler)
    }

    override fun onInviteClick() {
        activity?.let { userReferralService.shareReferral(it) }
    }

    override fun onEditGeneralInfoClick() {
        launchActivity(EditProfileInformationActivity::class)
    }

    override fun onEditPaymentClick() {
        launchActivity(EditPaymentMethodActivity::class)
    }

    override fun onEditPreferencesClick() {
        launchActivity(EditPreferencesActivity::class)
    }

    override fun onSuggestionClick() {
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; the recipient
        // and subject come from string resources.
        val suggestionIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.suggestion_mail_address)))
            putExtra(Intent.EXTRA_SUBJECT, getString(R.string.suggestion_mail_title))
        }

        try {
            startActivity(suggestionIntent)
        } catch (ignored: ActivityNotFoundException) {
            context?.let {
                ToastHelper.show(
                    it,
                    R.string.error_message_suggestion_no_email_client,
                    ToastDuration.LENGTH_LONG
                )
            }
        }
    }

    override fun onRateUsClick() {
        launchActivity(RateUsActivity::class)
    }

    override fun onPrivacyClick() {
        context?.let {
            // The trailing empty lambda means nothing extra happens after the privacy policy is
            // opened; the terms link below does the same.
            termsService.openPrivacyPolicy(it, this, childFragmentManager, {})
        }
    }

    override fun onTermsClick() {
        context?.let {
            termsService.openTermsAndConditions(it, this, childFragmentManager, {})
        }
    }

    override fun onTicketReferralClick() {
      // true selects the ticket discount info and false the referral bonus amount; see
      // showReferralInfo.
      showReferralInfo(true)
    }

    override fun onReferralBonusClick() {
      showReferralInfo(false)
    }

    // endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is also handed to the auth controller, after the default handling.
        auth.onActivityResult(requestCode, resultCode, data)
    }

    // region TabLayout.OnTabSelectedListener Callbacks
    override fun onTabSelected(tab: TabLayout.Tab?) {
        selectTabContent(tab)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabReselected(tab: TabLayout.Tab?) {}
    // endregion

    // region Logic methods
    private fun refreshProfile() {
        // The title is updated even for a null user; everything after needs a non-null user and is
        // skipped otherwise.
        updateTitle()

        val currentUser = user
        if (currentUser != null) {
            // With a picture URL, the image is loaded circle-cropped over a gray oval; without
            // one, a placeholder icon is shown and the background is cleared.
            pictureView?.run imageView@{
                currentUser.pictureUrl?.run {
                    ImageLoader.with(this@ProfileNavigationFragment)
                        .load(this)
                        .circleCrop()
                        .into(this@imageView)
                    setBackgroundResource(R.drawable.background_oval_gray)
                } ?: run {
                    setImageResource(R.drawable.ic_account_gray)
                    background = null
                }
            }

            // Only a logged-in user with a REFERRER_TICKET entry takes the no-tabs path; a guest,
            // or a user whose bonus list is null or lacks that type, gets the tabs.
            if (currentUser.isLoggedIn) {
                val userReferralBonuses = currentUser.userReferralBonuses
                val userTicketReferralBonus = userReferralBonuses?.firstOrNull { bonus ->
                    bonus.type == UserReferralBonusType.REFERRER_TICKET
                }

                if (userTicketReferralBonus != null) {
                    hideTabsOrRefresh()
                    return
                }
            }

            showTabsOrRefresh()
        }
    }

    private fun updateTitle() {
        val firstName = user?.firstName
        val lastName = user?.lastName

        // Example: firstName "Ana" and lastName null gives the name format filled with "Ana" and
        // ""; both null or blank gives the generic profile title.
        if (firstName.isNullOrBlank() && lastName.isNullOrBlank()) {
            titleView?.setText(R.string.profile_information_title)
        } else {
            titleView?.text =
                getString(R.string.passenger_names_format, user?.firstName.orEmpty(), user?.lastName.orEmpty())
        }
    }

    private fun setupTabs() {
        tabsLayout?.getTabAt(0)?.select()
        tabsLayout?.addOnTabSelectedListener(this)
    }

    private fun showProfileFragment(
        isLoginCardVisible: Boolean,
        isReferralCardVisible: Boolean,
        enterAnim: Int = 0,
        exitAnim: Int = 0
    ) {
        // Skip if detached
        if (!isAdded) return

        user?.let { currentUser ->
            val profileFragment =
                ProfileFragment.newInstance(
                    currentUser,
                    isLoginCardVisible,
                    isReferralCardVisible
                )

            // Each call replaces the container with a brand-new ProfileFragment built from the
            // current user; animations of 0 mean no animation.
            childFragmentManager.beginTransaction().run {
                setCustomAnimations(enterAnim, exitAnim)
                replace(
                    R.id.profile_tabs_fragment_container,
                    profileFragment
                )
                commit()
            }
        }
    }

    private fun selectTabContent(tab: TabLayout.Tab?) {
        // Position 0 shows the login card and slides in from the left; position 1 shows the
        // referral card from the right; a null tab or any other position does nothing.
        when (tab?.position) {
            0 -> showProfileFragment(
                true,
                false,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )

            1 -> showProfileFragment(
                false,
                true,
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )
        }
    }

    private fun showTabsOrRefresh() {
        // When the tabs were hidden, they are shown again and the child is rebuilt for the
        // selected tab, defaulting to 0.
        if (tabsLayout?.isGone == true) {
            tabsLayout?.isVisible = true
            selectTabContent(tabsLayout?.getTabAt(tabsLayout?.selectedTabPosition ?: 0))
        } else {
            // Otherwise the existing child is updated in place, and the elvis fallback builds a
            // child when the safe call yields null, as it does when none is attached yet.
            profileFragment?.setUser(user)
                ?: selectTabContent(tabsLayout?.getTabAt(tabsLayout?.selectedTabPosition ?: 0))
        }
    }

    private fun hideTabsOrRefresh() {
        // This mirrors showTabsOrRefresh: hiding the tabs always rebuilds the child with both
        // cards visible, while an already hidden state only pushes the new user into it.
        if (tabsLayout?.isVisible == true) {
            tabsLayout?.isGone = true
            showProfileFragment(true, true)
        } else {
            profileFragment?.setUser(user) ?: showProfileFragment(true, true)
        }
    }

    private fun launchActivity(activityClass: KClass<*>) {
        context?.let {
            // The activity is started with no extras and no result expected, and only while a
            // context is available.
            it.startActivity(Intent(it, activityClass.java))
        }
    }

    private fun showReferralInfo(showTicketInfo: Boolean) {
        if (showTicketInfo) {
            // The discount shown is computed with applied = false over the whole bonus list;
            // nothing opens if the user or the list is null.
            user?.userReferralBonuses?.let { referralBonuses ->
                val discount =
                    referralBonuses.getTotalTicketReferralDiscountPercent(applied = false)

                activity?.let {
                    InfoMessageActivity.showTicketReferralInfo(it, discount)
                }
            }
        } else {
            user?.userReferralBonuses?.let { bonus ->
                val referralAmount = bonus.getTotalReferralBonus(false)
                // The bonus screen opens only when a total is returned, and the amount is always
                // shown in EUR.
                referralAmount?.let { amount ->
                    activity?.let {
                        InfoMessageActivity.showReferralBonus(it, Currency.EUR, amount)
                    }
                }
            }
        }
    }

    companion object
    // endregion Logic methods
}
