/*
 * Runs a short in-app rating flow. The user picks a positive or negative choice, then either gets
 * a prompt to rate in the store or fills in a feedback form, and ends on a thank-you screen.
 * showStep swaps in the RateUsFragment for each Step, sets up the shared bottom button and the
 * choice and feedback sections, and records the step in currentStep. The button's click handler,
 * the text watcher and finish() all read currentStep to decide what to do. Feedback goes through
 * usersService.sendFeedback. When the screen was opened from an active notification, closing it
 * restarts MainActivity in a fresh task.
 */
package io.norvotec.insurance.rateus

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.events.AppFlowEvent
import app.analytics.events.PromptType
import app.analytics.events.RatingNegativeSubmittedEvent
import app.analytics.events.RatingRequestOpenedEvent
import app.binding.ActivityRateUsBinding
import app.flights.UserRepository
import app.ui.extensions.setContentBinding
import app.ui.extensions.viewBindingLifecycle
import com.dorvator.sdk.view.setOnClickOncePerPeriodListener as setDebouncedClickListener
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as setLifecycleClickListener
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.navigation.MainActivity
import io.norvotec.insurance.net.model.FeedbackResponse
import javax.inject.Inject
import notification.BaseNotificationActivity

class RateUsActivity : BaseNotificationActivity() {

    private val binding by viewBindingLifecycle(ActivityRateUsBinding::inflate)
    /**
     * Null only until the first showStep call in onCreate.
     */
    private var currentStep: RateUsActivity.Step? = null

    @Inject
    lateinit var usersService: UserRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setupListeners and showStep, since both lead to code that uses
        // usersService and analyticsTracker.
        FlightsApplication.appComponent.inject(this)
        setContentBinding(binding)
        // The prompt type is NOTIFICATION when hasActiveNotification() is true, otherwise
        // FIRST_TRIP.
        analyticsTracker.trackBundleEvent(RatingRequestOpenedEvent(if (hasActiveNotification()) PromptType.NOTIFICATION else PromptType.FIRST_TRIP))
        showStep(Step.RATE)
        setupListeners()
    }

    // Replace the percent height constraint with the current fixed height
    private fun fixFeedbackHeight() {
        // Setting the percent to -1f drops the percentage sizing, so the height already laid out
        // becomes a fixed size. Only ConstraintLayout params carry that percent; other param types
        // are left as they are.
        val params = binding.rateUsContent.layoutParams
        if (params is ConstraintLayout.LayoutParams) {
            params.matchConstraintPercentHeight = -1f
            params.height = binding.rateUsContent.height
            binding.rateUsContent.layoutParams = params
        }
    }

    /**
     * If the system service is not an InputMethodManager, the call is skipped.
     */
    private fun hideSoftKeyboard(view: View) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun setupListeners() {
        // Sends POSITIVE feedback with no text or popup, then moves straight to GO_TO_STORE
        // without waiting for any reply.
        binding.rateUsPositive.setLifecycleClickListener(this) {
            analyticsTracker.trackEvent(AppFlowEvent.RATING_REQUEST_POSITIVE)
            sendFeedback(FeedbackResponse.POSITIVE)
            showStep(Step.GO_TO_STORE)
        }
        binding.rateUsNegative.setLifecycleClickListener(this) {
            analyticsTracker.trackEvent(AppFlowEvent.RATING_REQUEST_NEGATIVE)
            showStep(Step.FEEDBACK)
        }
        // One button serves every step, and its action depends on currentStep. RATE has no button
        // label, so the else branch covers it and the null case.
        binding.rateUsButton.setDebouncedClickListener(1000L) {
            when (currentStep) {
                Step.GO_TO_STORE -> onGoToStore()
                Step.FEEDBACK -> {
                    hideSoftKeyboard(binding.rateUsFeedbackText)
                    // The text may be null; it is passed as is to both sendFeedback and the
                    // analytics event.
                    val content = binding.rateUsFeedbackText.text?.toString()
                    // THANK_YOU is shown only from the callback, so the form stays up until
                    // usersService calls back. withPopup hands over the fragment manager.
                    sendFeedback(FeedbackResponse.NEGATIVE, content, withPopup = true) {
                        analyticsTracker.trackBundleEvent(RatingNegativeSubmittedEvent(content))
                        showStep(Step.THANK_YOU)
                    }
                }
                Step.THANK_YOU -> finish()
                else -> {}
            }
        }
        // Goes through the overridden finish(), so the per-step close tracking and the
        // notification handling apply.
        binding.rateUsClose.setLifecycleClickListener(this) { finish() }
        binding.rateUsFeedbackText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only the FEEDBACK step depends on the text. For example, typing "a" enables
                // Submit and deleting it disables it again; on other steps the flag is always set
                // to true.
                binding.rateUsButton.isEnabled = currentStep != Step.FEEDBACK || !s.isNullOrEmpty()
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        // Scroll to the bottom when the scroll view becomes smaller, e.g. when the keyboard opens
        binding.rateUsScroll.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldtop, _, oldbottom ->
            if (oldbottom - oldtop > bottom - top) {
                binding.rateUsScroll.post { scrollToBottom() }
            }
        }
    }

    private fun scrollToBottom() {
        // The view's own height is used as the target y; the scroll view limits it to its furthest
        // scroll position.
        binding.rateUsScroll.smoothScrollTo(0, binding.rateUsScroll.height)
    }

    private fun onGoToStore() {
        analyticsTracker.trackEvent(AppFlowEvent.RATING_STORE_ACCEPTED)
        // Pins the store app package, so the link opens in that app rather than a browser.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("https://play.google.com/store/apps/details?id=io.norvotec.insurance")
            setPackage("com.android.vending")
        }
        // If no activity handles the intent, the exception is caught and the flow still moves on
        // to THANK_YOU.
        try {
            startActivity(intent)
        } catch (error: ActivityNotFoundException) {
        }
        showStep(Step.THANK_YOU)
    }

    private fun showStep(step: Step) {
        // RATE gets the notification flag so its fragment can pick a different title.
        // commitAllowingStateLoss lets the swap run even after state has been saved, but such a
        // change can be lost on restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.rate_us_content, step.fragment(hasActiveNotification()))
            .commitAllowingStateLoss()
        // RATE has a null label, so the button is hidden on that step.
        if (step.button != null) {
            binding.rateUsButton.setText(step.button)
            binding.rateUsButton.visibility = View.VISIBLE
        } else {
            binding.rateUsButton.visibility = View.GONE
        }
        when (step) {
            Step.RATE -> {
                binding.rateUsChoices.visibility = View.VISIBLE
                binding.rateUsFeedback.visibility = View.GONE
            }
            Step.GO_TO_STORE -> {
                analyticsTracker.trackEvent(AppFlowEvent.RATING_STORE_ASKED)
                binding.rateUsChoices.visibility = View.GONE
                binding.rateUsFeedback.visibility = View.GONE
                // Re-enabled explicitly, because FEEDBACK and the text watcher toggle the same
                // flag.
                binding.rateUsButton.isEnabled = true
            }
            Step.FEEDBACK -> {
                analyticsTracker.trackEvent(AppFlowEvent.RATING_NEGATIVE_OPENED)
                binding.rateUsChoices.visibility = View.GONE
                binding.rateUsFeedback.visibility = View.VISIBLE
                // Starts disabled because the text field is empty; the text watcher enables it
                // once text is entered.
                binding.rateUsButton.isEnabled = false
                // Pins the content area to its current size while the form and the keyboard are
                // shown.
                fixFeedbackHeight()
                binding.rateUsScroll.clearFocus()
            }
            else -> {
                binding.rateUsChoices.visibility = View.GONE
                binding.rateUsFeedback.visibility = View.GONE
                binding.rateUsButton.isEnabled = true
            }
        }
        // Set after the views are updated. The click handler, text watcher and finish() branch on
        // this value.
        currentStep = step
    }

    /**
     * The fragment manager is passed only when withPopup is true, otherwise null. The callback
     * receives Unit.
     */
    private fun sendFeedback(
        feedback: FeedbackResponse,
        content: String? = null,
        withPopup: Boolean = false,
        callback: ((Unit) -> Unit)? = null
    ) {
        usersService.sendFeedback(this, feedback, content, if (withPopup) supportFragmentManager else null, callback)
    }

    override fun finish() {
        // Leaving the form without submitting still sends NEGATIVE feedback without text and logs
        // the submission with null content.
        if (currentStep == Step.FEEDBACK) {
            sendFeedback(FeedbackResponse.NEGATIVE)
            analyticsTracker.trackBundleEvent(RatingNegativeSubmittedEvent(null))
        }
        // One close event per step; THANK_YOU and a null step log nothing.
        when (currentStep) {
            Step.RATE -> analyticsTracker.trackEvent(AppFlowEvent.RATING_REQUEST_CLOSED)
            Step.GO_TO_STORE -> analyticsTracker.trackEvent(AppFlowEvent.RATING_STORE_CLOSED)
            Step.FEEDBACK -> analyticsTracker.trackEvent(AppFlowEvent.RATING_NEGATIVE_CLOSED)
            else -> {}
        }
        // From a notification, this branch starts MainActivity as a new cleared task and removes
        // this task instead of calling super.finish().
        if (hasActiveNotification()) {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finishAndRemoveTask()
        } else {
            super.finish()
        }
    }

    // Rating steps
    private enum class Step(
        @StringRes val title: Int,
        @StringRes val text: Int,
        @DrawableRes val image: Int,
        @StringRes val button: Int?
    ) {
        /**
         * Each step supplies the fragment's title, text and image, plus an optional button label.
         * Only RATE has no label.
         */
        RATE(
            R.string.rate_us_title,
            R.string.rate_us_text,
            R.drawable.art_rate_us,
            null),
        GO_TO_STORE(
            R.string.rate_us_positive_title,
            R.string.rate_us_positive_text,
            R.drawable.arc_rate_positive,
            R.string.button_rate_us
        ),
        FEEDBACK(
            R.string.rate_us_feedback_title,
            R.string.rate_us_feedback_text,
            R.drawable.art_feedback,
            R.string.button_submit
        ),
        THANK_YOU(
            R.string.rate_us_thank_you_title,
            R.string.rate_us_thank_you_text,
            R.drawable.art_thank_you,
            R.string.button_continue
        );

        /**
         * Only RATE swaps its title, using the flight-experience string when opened from a
         * notification. Every other step uses its own fields.
         */
        fun fragment(isStartedFromNotification: Boolean): RateUsFragment = when (this) {
            Step.RATE -> RateUsFragment.newInstance(
                if (isStartedFromNotification) R.string.rate_us_text_flight_experience else title,
                text,
                image
            )
            else -> RateUsFragment.newInstance(title, text, image)
        }
    }

    companion object

}
