/*
 * Collects a first name, last name and email, lets the user open the terms, and returns the typed
 * values to the launching activity as a result. Launcher.start packs the prefill values and a
 * hide-inputs flag into the intent. onCreate injects dependencies, wires the listeners, then
 * copies those extras into the fields. Accept validates all three fields and finishes with
 * RESULT_OK only when every check passes. Back finishes with RESULT_CANCELED, and both paths
 * attach the current field text through buildResultIntent.
 */
package io.norvotec.insurance.tac

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import app.analytics2.AnalyticsEvent
import app.analytics.events.AppFlowEvent
import app.analytics.events.ScreenName
import app.analytics.events.trackScreen
import app.binding.ActivityCommunityAgreementBinding
import app.flights.TermsLinksBrowser
import app.ui.extensions.setContentBinding
import app.ui.extensions.viewBindingLifecycle
import app.util.applyValidation
import app.util.getTextOrEmpty
import app.util.applyValidation as isValid
import app.util.isValidEmail
import app.util.isValidFirstName
import app.util.isValidLastName
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as setLifecycleClickListener
import com.dorvator.sdk.view.setOnClickOncePerPeriodListener as setThrottledClickListener
import io.norvotec.insurance.FlightsApplication
import app.analytics.AnalyticsTracker
import javax.inject.Inject

class CommunityAgreementActivity : AppCompatActivity() {

    private val binding by viewBindingLifecycle(ActivityCommunityAgreementBinding::inflate)

    @Inject
    lateinit var termsService: TermsLinksBrowser

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must run before anything touches termsService or analyticsTracker, since
        // reading an unset lateinit property throws UninitializedPropertyAccessException.
        FlightsApplication.appComponent.inject(this)

        setContentBinding(binding)

        analyticsTracker.trackEvent(AppFlowEvent.TERMSCOMMAGREEMENT_LOADED)
        analyticsTracker.setUserProperty(AnalyticsEvent())

        setupListeners()
        populateFromIntent()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the terms screen logs the screen again, while
        // the loaded event in onCreate fires once per creation.
        analyticsTracker.trackScreen(ScreenName.TERMS_COMMUNITY_AGREEMENT)
    }

    private fun setupListeners() = with(binding) {
        firstName.applyValidation(::isValidFirstName)
        lastName.applyValidation(::isValidLastName)
        email.applyValidation(::isValidEmail)

        readTermsButton.setThrottledClickListener(1000L) {
            showTerms()
        }

        backButton.setLifecycleClickListener(this@CommunityAgreementActivity) {
            onBackPressed()
        }

        // The button is disabled at once so repeated taps cannot submit twice; submitAgreement
        // re-enables it only when validation fails.
        acceptButton.setOnClickListener {
            it.isEnabled = false
            submitAgreement()
        }
    }

    private fun showTerms() {
        termsService.openTermsAndConditions(
            this,
            this,
            supportFragmentManager,
            { analyticsTracker.trackEvent(AppFlowEvent.TERMS_LINK_CLICK) },
            { false },
        )
    }

    /**
     * Missing or blank extras leave a field as it was. For example, a null populateEmail from
     * start arrives as a null extra and is skipped by the safe call.
     */
    private fun populateFromIntent() = with(binding) {
        intent?.getStringExtra("io.norvotec.insurance.constant.INTENT_EXTRA_FIRST_NAME")?.let {
            if (it.isNotBlank()) {
                firstName.setText(it)
            }
        }
        intent?.getStringExtra("io.norvotec.insurance.constant.INTENT_EXTRA_LAST_NAME")?.let {
            if (it.isNotBlank()) {
                lastName.setText(it)
            }
        }
        intent?.getStringExtra("io.norvotec.insurance.constant.INTENT_EXTRA_EMAIL")?.let {
            if (it.isNotBlank()) {
                email.setText(it)
            }
        }
        // Hiding only changes visibility: validateAndRun still checks the hidden fields, and
        // buildResultIntent still returns their text.
        if (intent?.getBooleanExtra("io.norvotec.insurance.constant.INTENT_EXTRA_HIDE_INPUTS", false) == true) {
            firstName.isVisible = false
            lastName.isVisible = false
            email.isVisible = false
        }
    }

    private fun submitAgreement() {
        val proceedSuccess = validateAndRun { setResult(RESULT_OK, buildResultIntent()); finish() }

        if (!proceedSuccess) {
            binding.acceptButton.isEnabled = true
        }
        binding.scroll.fullScroll(View.FOCUS_DOWN)
    }

    /**
     * Returns whether all three fields passed and runs action only in that case.
     */
    private fun validateAndRun(action: () -> Unit): Boolean {
        // Each check is stored before the values are combined, so all three fields are validated
        // on every tap. An inline a && b && c would stop at the first invalid field and skip
        // checking the rest.
        val validFn = binding.firstName.isValid(::isValidFirstName)
        val validLn = binding.lastName.isValid(::isValidLastName)
        val validEm = binding.email.isValid(::isValidEmail)
        val valid = validFn && validLn && validEm
        if (valid) {
            action()
        }
        return valid
    }

    @Suppress("DeprecatedCallableAddReplaceWith")
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Even on cancel, the caller gets back whatever was typed, under the same extra keys used
        // for prefilling.
        setResult(RESULT_CANCELED, buildResultIntent())
        finish()
    }

    private fun buildResultIntent() = Intent().apply {
        putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_FIRST_NAME", binding.firstName.getTextOrEmpty())
        putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_LAST_NAME", binding.lastName.getTextOrEmpty())
        putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_EMAIL", binding.email.getTextOrEmpty())
    }

    companion object Launcher {
        fun start(
            activity: Activity,
            requestCode: Int,
            populateFirstName: String?,
            populateLastName: String?,
            populateEmail: String?,
            hideInputs: Boolean,
        ) {
            val intent = Intent(activity, CommunityAgreementActivity::class.java).apply {
                putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_FIRST_NAME", populateFirstName)
                putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_LAST_NAME", populateLastName)
                putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_EMAIL", populateEmail)
                putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_HIDE_INPUTS", hideInputs)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
