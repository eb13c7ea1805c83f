/*
 * Shows a terms screen where the user agrees to enable coverage for one or more trips and gives or
 * confirms a first name, last name and email. Callers start it for a result through the companion
 * methods. onCreate reads the extras into fields, then onResume loads the user once, and
 * setupViews fills the inputs and wires the buttons. Accepting validates all three inputs, asks
 * TripManager to enable coverage, and on success returns RESULT_OK with the number of trips
 * updated; back returns RESULT_CANCELED. The community agreement screen can be opened first; its
 * returned details refill the inputs, and an OK result runs the same accept path.
 */
package io.norvotec.insurance.tac

import app.analytics2.AnalyticsContext
import app.analytics2.UserAnalyticsEvent as UserInfoEvent
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import net.gardanex.ApiError
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as onClick
import app.config.FeatureConfig
import app.config.TermsConfig
import app.analytics.events.AppFlowEvent
import app.analytics.events.CoverageChangedEvent
import app.analytics.events.ScreenName
import app.analytics.events.TermsAcceptedEvent
import app.analytics.events.TermsLoadedEvent
import app.analytics.events.trackScreen
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import app.binding.ActivityTermsAndConditionsBinding
import io.norvotec.insurance.model.Currency
import io.norvotec.insurance.model.ProtectionStatus
import io.norvotec.insurance.model.User
import java.math.BigDecimal
import java.text.DecimalFormat
import javax.inject.Inject
import app.flights.TermsLinksBrowser
import app.flights.TripManager
import app.flights.UserRepository
import app.toast.ToastDuration
import app.toast.showToast
import app.analytics.AnalyticsTracker
import app.util.CurrencyFormatter
import app.util.addValidationListener
import app.util.applyValidation
import app.util.getTextOrEmpty
import app.util.isValidEmail
import app.util.isValidFirstName
import app.util.isValidLastName
import util.applySizeSpan as replaceWithNumber
import util.applyBoldSpan as replaceWithText
import app.ui.extensions.setContentBinding
import app.ui.extensions.viewBindingLifecycle

class TermsAndConditionsActivity : AppCompatActivity() {

    private val binding by viewBindingLifecycle(ActivityTermsAndConditionsBinding::inflate)

    @Inject
    lateinit var tripsService: TripManager
    @Inject
    lateinit var usersService: UserRepository
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker
    @Inject
    lateinit var eventLogger: AnalyticsContext
    @Inject
    lateinit var configService: TermsLinksBrowser

    /**
     * Set only by readIntentExtras when every required extra is present; it is read unguarded
     * after that, so any new reader must run only when the activity is not finishing.
     */
    private lateinit var coverageAmount: BigDecimal
    /**
     * Holds at least one id once set; its size picks the single-trip or multi-trip texts and
     * update call, and multiplies the amount shown on the accept button.
     */
    private lateinit var tripIds: ArrayList<String>
    private var tripDestination: String? = null
    /**
     * -1 means no value came in, which is the same default readIntentExtras passes to getIntExtra.
     */
    private var coverageMinutes: Int = -1
    private var coverageCurrency: Currency = Currency.EUR
    /**
     * Names from the intent override the user's stored names when prefilling, and they are the
     * ones passed to the one-click eligibility check.
     */
    private var firstName: String? = null
    private var lastName: String? = null
    private var user: User? = null
    private var userLoaded = false

    companion object {
        /**
         * Only the single-trip entry point passes a destination, so only this path can give the
         * destination-based title.
         */
        fun startWithTrip(activity: Activity, requestCode: Int, tripId: String, coverageMinutes: Int, coverageAmount: BigDecimal, coverageCurrency: Currency, firstName: String?, lastName: String?, tripDestination: String?) {
            val intent = buildIntent(activity, listOf(tripId), coverageMinutes, coverageAmount, coverageCurrency, firstName, lastName)
            intent.putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_TRIP_DESTINATION", tripDestination)
            activity.startActivityForResult(intent, requestCode)
        }

        fun startWithTrips(activity: Activity, requestCode: Int, tripIds: List<String>, coverageMinutes: Int, coverageAmount: BigDecimal, coverageCurrency: Currency, firstName: String?, lastName: String?) {
            activity.startActivityForResult(buildIntent(activity, tripIds, coverageMinutes, coverageAmount, coverageCurrency, firstName, lastName), requestCode)
        }

        private fun buildIntent(
            activity: Activity, tripIds: List<String>, coverageMinutes: Int, coverageAmount: BigDecimal,
            coverageCurrency: Currency, firstName: String?, lastName: String?
        ): Intent {
            val intent = Intent(activity, TermsAndConditionsActivity::class.java)
            // Copied into an ArrayList because readIntentExtras reads the ids back with
            // getSerializableExtra and casts them to ArrayList<String>.
            intent.putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_TRIP_IDS", ArrayList(tripIds))
            intent.putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_COVERAGE_MINUTES", coverageMinutes)
            intent.putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_COVERAGE_AMOUNT", coverageAmount)
            intent.putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_COVERAGE_CURRENCY", coverageCurrency)
            intent.putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_FIRST_NAME", firstName)
            intent.putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_LAST_NAME", lastName)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FlightsApplication.appComponent.inject(this)
        setContentBinding(binding)
        readIntentExtras()
        analyticsTracker.trackBundleEvent(TermsLoadedEvent())
        // Runs after readIntentExtras, which may already have called finish; updateTexts checks
        // for that itself.
        updateTexts()
    }

    override fun onResume() {
        super.onResume()
        analyticsTracker.trackScreen(ScreenName.TERMS_AND_CONDITIONS)
        // userLoaded keeps the user from loading again on every resume, so the views are set up
        // only once per instance. The success and error callbacks both call setupViews, so the
        // buttons are wired even if there is no user.
        if (!userLoaded) {
            usersService.loadUser(
                this,
                {
                    user = it
                    setupViews()
                    userLoaded = true
                },
                {
                    // On failure user stays null, so the inputs are filled only from intent names
                    // and all three fields stay visible.
                    setupViews()
                    userLoaded = true
                    true
                }
            )
        }
    }

    private fun setupViews() = binding.run {
        backButton.onClick(this@TermsAndConditionsActivity) { onBackPressed() }
        readMoreButton.onClick(this@TermsAndConditionsActivity) { openCommunityAgreement() }
        acceptButton.onClick(this@TermsAndConditionsActivity) { acceptTerms() }

        // Example: an intent first name of null and a stored name of Ana prefills Ana. A blank
        // intent name is not null, so it hides the stored name and nothing is filled in.
        val firstName = firstName ?: user?.firstName
        firstNameInput.apply {
            // A prefilled value is validated at once so its state shows right away; the listener
            // below is added either way so later edits are checked.
            if (!firstName.isNullOrBlank()) {
                setText(firstName)
                applyValidation(::isValidFirstName)
            }
            addValidationListener(::isValidFirstName)
        }

        val lastName = lastName ?: user?.lastName
        lastNameInput.apply {
            if (!lastName.isNullOrBlank()) {
                setText(lastName)
                applyValidation(::isValidLastName)
            }
            addValidationListener(::isValidLastName)
        }

        emailInput.apply {
            user?.email?.takeIf { it.isNotBlank() }?.let { email ->
                setText(email)
                applyValidation(::isValidEmail)
            }
            addValidationListener(::isValidEmail)
        }

        // Eligibility is checked against the names passed in the intent, not the user's stored ones
        val hidePersonalInfo = user?.isEligibleForOneClickAgreement(
            this@TermsAndConditionsActivity.firstName,
            this@TermsAndConditionsActivity.lastName
        ) == true
        // The three inputs hide together, and openCommunityAgreement later reads the first-name
        // visibility as its minimized flag.
        firstNameInput.visibility = if (hidePersonalInfo) View.GONE else View.VISIBLE
        lastNameInput.visibility = if (hidePersonalInfo) View.GONE else View.VISIBLE
        emailInput.visibility = if (hidePersonalInfo) View.GONE else View.VISIBLE
    }

    private fun updateTexts() {
        // When readIntentExtras has finished the activity, coverageAmount and tripIds were never
        // set, and reading them below would throw.
        if (isFinishing) return
        binding.apply {
            // The button shows the total for all trips. Example: 5 EUR and 3 trip ids are
            // formatted as 15 EUR.
            acceptButton.text = getString(R.string.button_tac_agree_format, CurrencyFormatter.formatCurrency(coverageCurrency, coverageAmount.multiply(BigDecimal(tripIds.size)), this@TermsAndConditionsActivity))
            val isMultipleTrips = tripIds.size > 1
            when {
                isMultipleTrips -> title.text = getString(R.string.tac_title_multiple_trips)
                // With one trip and no destination the title keeps the text from the layout.
                tripDestination != null -> title.text = getString(R.string.tac_title, tripDestination)
            }
            val formattedAmount = CurrencyFormatter.formatCurrency(coverageCurrency, coverageAmount, this@TermsAndConditionsActivity)

            // Only the "COMMUNITY" variant builds a styled text and swaps the small image for the
            // big one. Any other value uses plain format strings and leaves the image visibility
            // as the layout sets it.
            when (TermsConfig.termsVariant.value) {
                "COMMUNITY" -> {
                    val basePlaceholder = if (isMultipleTrips) R.string.tac_text_format_a_multiple_trips else R.string.tac_text_format_a
                    val builder = SpannableStringBuilder(getText(basePlaceholder))
                    // Fills numbered placeholders 1 to 3 in the resource text with the per-trip
                    // amount, the minutes and the formatted member count, using the span helpers
                    // imported under these names.
                    builder.replaceWithText(1, formattedAmount)
                    builder.replaceWithNumber(2, coverageMinutes)
                    builder.replaceWithText(3, formatAmount(FeatureConfig.termsMemberCount.value))
                    text.text = builder
                    image.visibility = View.GONE
                    bigImage.visibility = View.VISIBLE
                }
                else -> {
                    text.text = if (isMultipleTrips) {
                        getString(R.string.tac_text_format_multiple_trips, formattedAmount, coverageMinutes)
                    } else {
                        getString(R.string.tac_text_format, formattedAmount, coverageMinutes)
                    }
                }
            }
        }
    }

    /**
     * Uses groups of three digits split by a space and at most one decimal digit. Example: 1234567
     * becomes "1 234 567"; the decimal separator still comes from the default locale.
     */
    private fun formatAmount(amount: Number): String {
        val formatter = DecimalFormat("###,###,###.#")
        val symbols = formatter.decimalFormatSymbols
        symbols.groupingSeparator = ' '
        formatter.decimalFormatSymbols = symbols
        return formatter.format(amount)
    }

    /**
     * Called only from the update success callbacks. It reports the user details when a user was
     * loaded, logs one accepted and one changed event per updated trip, and returns the count to
     * the caller.
     */
    private fun submitCoverage(firstName: String, lastName: String, email: String, updatedTripsCount: Int) {
        user?.let {
            analyticsTracker.setUserIdentifier(
                UserInfoEvent(it, firstName, lastName, email)
            )
        }
        // With a count of zero, which the multi-trip path can report, no events are logged but
        // RESULT_OK is still returned with 0.
        repeat(updatedTripsCount) {
            analyticsTracker.trackBundleEvent(TermsAcceptedEvent(coverageCurrency, false))
            analyticsTracker.trackBundleEvent(CoverageChangedEvent(coverageCurrency))
        }

        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("io.norvotec.insurance.constant.RESULT_EXTRA_COVERAGE_ENABLED_COUNT", updatedTripsCount)
        })
        finish()
    }

    /**
     * Leaves the accept button clickable only for a no-connection error. Any other error disables
     * it and shows a retry toast, and the result is true only in that case.
     */
    private fun onSetCoverageError(error: ApiError): Boolean {
        val isConnectionError = error is ApiError.NoConnectionError
        binding.acceptButton.isClickable = isConnectionError
        if (!isConnectionError) {
            showToast(R.string.error_message_try_again, ToastDuration.LENGTH_SHORT)
            return true
        } else {
            return false
        }
    }

    /**
     * On success the result is set and the activity finishes inside submitCoverage, so acceptTerms
     * itself only handles a failed validation.
     */
    private fun acceptTerms() {
        val updateSuccessful = validateAndSubmit { firstName, lastName, email ->
            if (tripIds.size == 1) {
                tripsService.updateTripCoverage(
                    tripId = tripIds.first(),
                    minutes = coverageMinutes,
                    amount = coverageAmount,
                    currency = coverageCurrency,
                    protectionStatus = ProtectionStatus.ENABLED,
                    agreeWithTerms = true,
                    email = email,
                    firstName = firstName,
                    lastName = lastName,
                    applicationContext = this,
                    onSuccess = { submitCoverage(firstName, lastName, email, 1) },
                    onError = ::onSetCoverageError
                )
            } else {
                // The count returned here is the number of ids the server reports as done, not
                // tripIds.size, so a partial success returns fewer.
                tripsService.updateMultipleTripsCoverage(
                    tripIds = tripIds,
                    minutes = coverageMinutes,
                    amount = coverageAmount,
                    currency = coverageCurrency,
                    protectionStatus = ProtectionStatus.ENABLED,
                    agreeWithTerms = true,
                    email = email,
                    firstName = firstName,
                    lastName = lastName,
                    applicationContext = this,
                    onSuccess = { submitCoverage(firstName, lastName, email, it.successfullyProcessedTripsIds?.size ?: 0) },
                    onError = ::onSetCoverageError
                )
            }
        }
        // A failed validation turns clicks back on and scrolls down so the failing fields can be
        // seen.
        if (!updateSuccessful) {
            binding.acceptButton.isClickable = true
            binding.scroll.fullScroll(View.FOCUS_DOWN)
        }
    }

    /**
     * Returns true when all three inputs are valid, and then passes their current texts to submit.
     */
    private fun validateAndSubmit(submit: (firstName: String, lastName: String, email: String) -> Unit): Boolean {
        val firstName = with(binding.firstNameInput) {
            applyValidation(::isValidFirstName)
        }
        val lastName = with(binding.lastNameInput) {
            applyValidation(::isValidLastName)
        }
        val email = with(binding.emailInput) {
            applyValidation(::isValidEmail)
        }
        // Each applyValidation result is stored before they are combined, so all three fields show
        // their error state even when the first one fails.
        val areAllFieldsValid = email && lastName && firstName
        if (areAllFieldsValid) {
            val validatedFirstName = binding.firstNameInput.getTextOrEmpty()
            val validatedLastName = binding.lastNameInput.getTextOrEmpty()
            val validatedEmail = binding.emailInput.getTextOrEmpty()
            submit(validatedFirstName, validatedLastName, validatedEmail)
        }
        return areAllFieldsValid
    }

    private fun openCommunityAgreement() {
        val firstName = binding.firstNameInput.getTextOrEmpty()
        val lastName = binding.lastNameInput.getTextOrEmpty()
        val email = binding.emailInput.getTextOrEmpty()
        // True when setupViews hid the inputs for a one-click eligible user.
        val isMinimizedMode = binding.firstNameInput.visibility != View.VISIBLE
        // 22132: request code of the community agreement screen
        CommunityAgreementActivity.start(this, 22132, firstName, lastName, email, isMinimizedMode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other request codes are ignored here and left to the superclass.
        if (requestCode == 22132) {
            // Only non-blank values replace the input text, so an empty field on the other screen
            // does not erase what was entered here.
            data?.getStringExtra("io.norvotec.insurance.constant.INTENT_EXTRA_FIRST_NAME")?.takeIf { it.isNotBlank() }?.let {
                binding.firstNameInput.setText(it)
            }
            data?.getStringExtra("io.norvotec.insurance.constant.INTENT_EXTRA_LAST_NAME")?.takeIf { it.isNotBlank() }?.let {
                binding.lastNameInput.setText(it)
            }
            data?.getStringExtra("io.norvotec.insurance.constant.INTENT_EXTRA_EMAIL")?.takeIf { it.isNotBlank() }?.let {
                binding.emailInput.setText(it)
            }
            // An OK result goes straight to acceptTerms, which still validates the refilled inputs
            // before submitting.
            if (resultCode == Activity.RESULT_OK) {
                acceptTerms()
            }
        }
    }

    /**
     * The back button in the layout goes here too, so both ways out report the same cancel.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        analyticsTracker.trackEvent(AppFlowEvent.TERMS_BACK)
        finish()
    }

    private fun readIntentExtras() {
        firstName = intent?.getStringExtra("io.norvotec.insurance.constant.INTENT_EXTRA_FIRST_NAME")
        lastName = intent?.getStringExtra("io.norvotec.insurance.constant.INTENT_EXTRA_LAST_NAME")
        tripDestination = intent?.getStringExtra("io.norvotec.insurance.constant.INTENT_EXTRA_TRIP_DESTINATION")
        val coverageAmount = intent?.getSerializableExtra("io.norvotec.insurance.constant.INTENT_EXTRA_COVERAGE_AMOUNT") as? BigDecimal
        // getIntExtra gives -1 when the extra is missing, and the safe call makes the value null
        // when there is no intent; both cases are rejected below.
        val coverageMinutes = intent?.getIntExtra("io.norvotec.insurance.constant.INTENT_EXTRA_COVERAGE_MINUTES", -1)
        val coverageCurrency = intent?.getSerializableExtra("io.norvotec.insurance.constant.INTENT_EXTRA_COVERAGE_CURRENCY") as? Currency

        val tripIds = intent?.getSerializableExtra("io.norvotec.insurance.constant.INTENT_EXTRA_TRIP_IDS") as? ArrayList<String>
        // Any missing or empty required extra cancels and finishes the screen, and the lateinit
        // fields stay unset. An empty id list is rejected because updateTexts and acceptTerms rely
        // on there being at least one trip.
        if (coverageAmount == null || coverageCurrency == null || coverageMinutes == null || coverageMinutes == -1 || tripIds == null || tripIds.isEmpty()) {
            setResult(RESULT_CANCELED)
            finish()
        } else {
            this.coverageAmount = coverageAmount
            this.coverageMinutes = coverageMinutes
            this.coverageCurrency = coverageCurrency
            this.tripIds = tripIds
        }
    }
}
