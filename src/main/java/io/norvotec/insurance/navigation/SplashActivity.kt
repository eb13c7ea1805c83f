/*
 * Runs the launch screen's start-up chain and then opens the right first screen. Each step calls
 * the next from its success callback: the user is registered, then the installation is registered
 * with the Android id, then any referral is resolved (a saved one or a dynamic link), then the A/B
 * cohort is settled, then the user is loaded and tracked, and then the app navigates. Every
 * failure shows the error layout with a retry that re-runs only the failed step. The chain starts
 * in onResume when initStarted is false, and onStop clears that flag.
 */
package io.norvotec.insurance.navigation

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import androidx.core.content.edit
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import net.gardanex.ApiError
import app.binding.ActivitySplashBinding
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as onClick
import app.config.FeatureConfig
import app.analytics.events.AgencyReferralFoundEvent
import app.analytics.events.AgencyReferralSendFailEvent
import app.analytics.events.AppFlowEvent
import app.analytics.events.CohortAssignedEvent
import app.analytics.events.CohortSource
import app.analytics.events.FailureReason
import app.analytics.events.ReferralEvent
import app.analytics.events.UserReferralFoundEvent
import app.analytics.events.UserReferralSendFailEvent
import app.ui.extensions.setContentBinding
import app.ui.extensions.viewBindingLifecycle
import selbevex.FlightsSettings
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.net.model.CampaignModel
import io.norvotec.insurance.net.model.SendInstallationIdResponse
import io.norvotec.insurance.onboarding.OnboardingActivity
import io.norvotec.insurance.payments.BookingPaymentActivity
import io.norvotec.insurance.update.WhatsNewActivity
import javax.inject.Inject
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks as DynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData as PendingLink
import app.push.PushMessageActivity
import app.flights.BookingFlow
import app.flights.UserReferralService
import app.flights.UserRepository as UsersService
import app.analytics2.trackUser
import app.util.AndroidIdHelper
import app.util.ReferralLink

/**
 * Extends PushMessageActivity, whose hasActiveNotification result decides in onResume whether the
 * start-up chain runs at all.
 */
class SplashActivity : PushMessageActivity() {
    /**
     * Guards against starting the chain twice while the screen is visible; it is set in onResume
     * and cleared in onStop, so coming back from the background restarts the whole chain.
     */
    private var initStarted = false
    private val view: ActivitySplashBinding by viewBindingLifecycle(ActivitySplashBinding::inflate)
    private lateinit var mainHandler: Handler
    /**
     * Assigned only in registerInstallationAndUser, which always runs before handleAbTestCohort
     * can read it in setAbTestCohort.
     */
    private lateinit var installationId: String
    /**
     * Holds any pending "agency-referral" or "user-referral" id, so a referral whose send failed
     * is retried on a later launch until it succeeds or gets a 4xx response.
     */
    private lateinit var referralSharedPrefs: SharedPreferences
    @Inject
    lateinit var usersService: UsersService
    @Inject
    lateinit var referralsService : UserReferralService
    @Inject
    lateinit var bookingsService : BookingFlow
    @Inject
    lateinit var appSettings: FlightsSettings
    private var referralCompleted = false

    /**
     * Posted 1500 ms after the chain starts, so the progress view appears only when start-up takes
     * longer than that; onDestroy removes it once the screen finishes.
     */
    private val proceedRunnable = Runnable {
        view.progress.isVisible = true
    }

    /**
     * Receives the registerUserOnce result and passes it along unchanged, because resolveReferral
     * and handleAbTestCohort read its user cohort and isRegistrationMade.
     */
    private fun registerInstallationAndUser(result: UsersService.RegisterUserOnceSuccess) {

        /*
        When an installation id is sent to the backend
        'unique' parameter is sent in the response
        */

        installationId = AndroidIdHelper.getAndroidId(this)

        // The response carries unique and abTestCohort; resolveReferral uses unique to decide
        // whether a referral link counts for this install.
        usersService.registerInstallation(
            installationId,
            { onInstallationIdChecked(it, result) },
            {
                // The retry re-reads the Android id and sends it again, reusing the same
                // registration result.
                showErrorLayout { registerInstallationAndUser(result) }
                true
            }
        )
    }

    /**
     * Initialize the user.
     */
    private fun initializeUser() {
        // First step of the chain; on success, onUserRegistered continues with installation
        // registration.
        usersService.registerUserOnce(this, { onUserRegistered(it) }, {

            /**
             * Error registering the user. Show the error layout.
             */
            showErrorLayout {
                initializeUser()
            }
            true
        })
    }

    /**
     * Ends the chain by starting exactly one screen and finishing this one, so Back does not
     * return to the splash.
     */
    private fun navigateToDestination() {

        // The branches are checked in order, so onboarding wins over everything else. For example,
        // with onboarding done, whatsNewCompleted null and a booking in progress, WhatsNewActivity
        // opens, because null is not equal to true.
        startActivity(when {
            !appSettings.isOnboardingCompleted -> Intent(this, OnboardingActivity::class.java)
            appSettings.whatsNewCompleted != true -> Intent(this, WhatsNewActivity::class.java)
            bookingsService.getBookingInProgress() != null -> Intent(this, BookingPaymentActivity::class.java)
            else -> Intent(this, MainActivity::class.java)
        })
        finish()
    }

    private fun onInstallationIdChecked(
        response: SendInstallationIdResponse,
        result: UsersService.RegisterUserOnceSuccess
    ) {
        resolveReferral(response, result)
    }

    private fun onUserRegistered(result: UsersService.RegisterUserOnceSuccess) {
        registerInstallationAndUser(result)
    }

    /**
     * Reached only after the cohort step or the no-link path; the user is reported to analytics
     * before navigating.
     */
    private fun loadUserAndProceed() {
        usersService.loadUser(this, {
            analyticsTracker.trackUser(it)
            navigateToDestination()
        }, {
            showErrorLayout {
                loadUserAndProceed()
            }
            true
        }, true)
    }

    /**
     * Settles the cohort in priority order: first the passed value, then the cohort stored on the
     * registered user, and only when both are null, a remote config fetch followed by saving the
     * fetched ticketReferrerCohort for this installation.
     */
    private fun handleAbTestCohort(abTestCohort: String?, result: UsersService.RegisterUserOnceSuccess) {
        // The local variable shadows the parameter, so the retries below pass the resolved value,
        // which is null in that branch, and therefore repeat the config fetch.
        val abTestCohort = abTestCohort ?: result.user?.abTestCohort
        if (abTestCohort == null) {
            analyticsTracker.trackEvent(AppFlowEvent.AB_TEST_ACTIVATION)
            FeatureConfig.fetchConfig { success ->
                if (success) {
                    val cohort = FeatureConfig.ticketReferrerCohort.value
                    usersService.setAbTestCohort(cohort, installationId, this, {
                        analyticsTracker.trackBundleEvent(CohortAssignedEvent(cohort, CohortSource.AB_TEST))
                        loadUserAndProceed()
                    }, {
                        showErrorLayout {
                            handleAbTestCohort(abTestCohort, result)
                        }
                        true
                    })
                } else {
                    showErrorLayout {
                        handleAbTestCohort(abTestCohort, result)
                    }
                }
            }
        } else {
            // A cohort that is already known is only tracked as auto-assigned; nothing is sent to
            // the backend.
            analyticsTracker.trackBundleEvent(CohortAssignedEvent(abTestCohort, CohortSource.AUTO_ASSIGNED))
            loadUserAndProceed()
        }
    }

    /**
     * When the screen is below STARTED, nothing is shown and no retry is armed; the chain then
     * resumes only through onResume after onStop has cleared initStarted.
     */
    private fun showErrorLayout(callback: () -> Unit) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            view.errorLayout.isVisible = true
            // The retry hides the error, shows progress again and then re-runs the single step
            // that failed, not the whole chain.
            view.retryButton.onClick(this) {
                view.errorLayout.isVisible = false
                view.progress.isVisible = true
                callback()
            }
            view.retryButton.isClickable = true
        }
    }

    /**
     * Sends a stored or freshly found agency referral id. On success the saved key is removed so
     * it is not sent again, and the cohort step continues with no cohort of its own.
     */
    private fun registerAgencyReferralAction(
        agencyRefId: String,
        registerResult: UsersService.RegisterUserOnceSuccess
    ) {
        referralsService.registerAgencyReferral(
            agencyRefId,
            {
                analyticsTracker.trackEvent(ReferralEvent.AGENCY_REFERRAL_SEND_SUCCESS)
                referralSharedPrefs.edit { remove("agency-referral") }
                handleAbTestCohort(null, registerResult)
            },
            {
                // A missing connection is reported as NO_INTERNET; every other error, including
                // response errors, counts as SERVICE_FAIL.
                val errorReason =
                    if (it is ApiError.NoConnectionError) FailureReason.NO_INTERNET else FailureReason.SERVICE_FAIL

                analyticsTracker.trackBundleEvent(AgencyReferralSendFailEvent(errorReason))

                // On a 4XX error the saved referral is dropped
                if (it is ApiError.ResponseError && it.code in 400..499) {
                    referralSharedPrefs.edit { remove("agency-referral") }
                }
                // A 404 removes the saved id while a 503 or a lost connection keeps it, but in
                // both cases the retry resends the same id from memory.
                showErrorLayout {
                    registerAgencyReferralAction(
                        agencyRefId,
                        registerResult
                    )
                }
                true
            }
        )
    }

    /**
     * The saved agency referral comes before the saved user referral, and both come before the
     * dynamic link, so a pending referral from an earlier launch is finished before any new link
     * is looked at.
     */
    private fun resolveReferral(
        installationIdCheck: SendInstallationIdResponse,
        registrationResult: UsersService.RegisterUserOnceSuccess
    ) {
        /**
         * Check if there is saved Agency Referral Id in prefs
         */
        referralSharedPrefs.getString("agency-referral", null)?.let { agencyReferralId ->
            registerAgencyReferralAction(agencyReferralId, registrationResult)
            return
        }

        /**
         * Check if there is saved User Referral Id in prefs
         */
        referralSharedPrefs.getString("user-referral", null)?.let { userReferralId ->
            registerUserReferralAction(userReferralId, registrationResult)
            return
        }

        // resolve the dynamic link to see if it is known type of link
        DynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnCompleteListener(this) {

                /**
                 * If the link could not be resolved, just show the error layout
                 */
                if (!it.isSuccessful) {
                    // Retrying runs resolveReferral again from the start, so saved referrals are
                    // checked again before the link.
                    showErrorLayout {
                        resolveReferral(installationIdCheck, registrationResult)
                    }
                    return@addOnCompleteListener
                }

                // A successful task can still yield no pending link data; then deepUri falls into
                // the run block.
                val pendingLink = it.result as PendingLink?
                val deepUri = pendingLink?.link ?: run {
                    /*
                     * If there is no deep link it means user directly opened the app
                     *
                     * But we have to check is ab test cohort is not already set before
                     */
                    if (installationIdCheck.abTestCohort == null && registrationResult.user?.abTestCohort == null) {
                        // Both cohorts are null here, so handleAbTestCohort will fetch the remote
                        // config.
                        handleAbTestCohort(installationIdCheck.abTestCohort, registrationResult)
                        return@addOnCompleteListener
                    }
                    // A cohort is already known on one side, so the cohort step and its tracking
                    // event are skipped.
                    loadUserAndProceed()
                    return@addOnCompleteListener
                }
                // A null unique is treated as false, so referral ids from such a response are only
                // tracked and never sent.
                val uniqueInstall = installationIdCheck.unique == true
                val referralLink = ReferralLink(deepUri)

                when (referralLink.type) {
                    // Campaign link types save the campaign when a URL is present and then fall
                    // through to the cohort step after the when.
                    ReferralLink.LinkType.DUBAI_LINK -> {
                        referralLink.linkUrl?.let {
                            referralsService.saveCampaign(CampaignModel(it))
                        }
                        appSettings.isInstalledByDubaiLink = true
                    }
                    ReferralLink.LinkType.INSTALL_CAMPAIGN -> {
                        referralLink.linkUrl?.let {
                            referralsService.saveCampaign(CampaignModel(it))
                        }
                    }
                    ReferralLink.LinkType.AGENCY_REFERRAL -> {
                        /*
                         * Send this to the backend only if this Id wasn't used for installing the app
                         */
                        val agencyRefId = referralLink.referralId
                        if (agencyRefId != null) {
                            analyticsTracker.trackBundleEvent(
                                AgencyReferralFoundEvent(registrationResult.isRegistrationMade, uniqueInstall)
                            )
                        }
                        // The id is written to prefs before it is sent, so a failed or interrupted
                        // send is picked up by the saved-referral check on the next
                        // resolveReferral.
                        if (agencyRefId != null && uniqueInstall) {
                            referralSharedPrefs.edit {
                                putString("agency-referral", agencyRefId)
                            }
                            registerAgencyReferralAction(agencyRefId, registrationResult)
                            return@addOnCompleteListener
                        }
                    }
                    ReferralLink.LinkType.USER_REFERRAL -> {
                        val userRefId = referralLink.referralId
                        if (userRefId != null) {
                            analyticsTracker.trackBundleEvent(
                                UserReferralFoundEvent(registrationResult.isRegistrationMade, uniqueInstall)
                            )
                        }
                        if (userRefId != null && uniqueInstall) {
                            referralSharedPrefs.edit {
                                putString("user-referral", userRefId)
                            }
                            registerUserReferralAction(userRefId, registrationResult)
                            return@addOnCompleteListener
                        }
                    }
                    else -> Unit
                }
                // Reached by campaign links, links with unknown types, and referral links that
                // were missing an id or did not come from a unique install.
                handleAbTestCohort(installationIdCheck.abTestCohort, registrationResult)
            }
    }

    private fun registerUserReferralAction(
        userReferralId: String,
        registerResult: UsersService.RegisterUserOnceSuccess
    ) {
        // Mirrors registerAgencyReferralAction, except that a successful response may carry a
        // cohort, which is passed to handleAbTestCohort so no config fetch is needed.
        referralsService.registerUserReferral(this, userReferralId, {
            analyticsTracker.trackEvent(ReferralEvent.USER_REFERRAL_SEND_SUCCESS)
            referralCompleted = true
            referralSharedPrefs.edit { remove("user-referral") }
            appSettings.isInstalledFromUserReferral = true
            // A null response or cohort falls back to the user's cohort or to the remote config
            // fetch.
            handleAbTestCohort(it?.abTestCohort, registerResult)
        }, {

            // The failure handling matches the agency path: the reason is classified the same way,
            // a 4xx drops the saved id, and the retry resends the in-memory id.
            val errorReason =
                if (it is ApiError.NoConnectionError) FailureReason.NO_INTERNET else FailureReason.SERVICE_FAIL

            analyticsTracker.trackBundleEvent(UserReferralSendFailEvent(errorReason))

            // On a 4XX error the saved referral is dropped
            if (it is ApiError.ResponseError && it.code in 400..499) {
                referralSharedPrefs.edit{ remove("user-referral") }
            }

            showErrorLayout {
                registerUserReferralAction(userReferralId, registerResult)
            }
            true
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before anything reads the injected services; they are first used in
        // onResume.
        FlightsApplication.appComponent.inject(this)
        setContentBinding(view)

        // Created here and not at field declaration, because proceedRunnable is posted in onResume
        // and removed in onDestroy, both of which come after onCreate.
        mainHandler = Handler(mainLooper)
        referralSharedPrefs = getSharedPreferences("referral-prefs", Context.MODE_PRIVATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacks(proceedRunnable)
    }

    override fun onResume() {
        super.onResume()

        /**
         * There is an active notification.
         */
        if (hasActiveNotification()) {
            // While a push notification is being handled, start-up is skipped and initStarted
            // stays false, so a later resume can still start the chain.
            return
        }

        /**
         * Initialize the application
         */
        if (!initStarted) {
            initStarted = true
            initializeUser()
            // The posted delay does not hold up the chain; it only controls when the progress
            // indicator appears.
            mainHandler.postDelayed(proceedRunnable, 1500)
        }
    }

    override fun onStop() {
        super.onStop()
        // Clearing the flag means the next onResume starts again from registerUserOnce, even when
        // an earlier chain is still waiting on a callback.
        initStarted = false
    }
}
