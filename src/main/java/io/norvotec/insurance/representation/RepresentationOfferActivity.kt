package io.norvotec.insurance.representation

import android.os.Bundle
import app.api.TripApi
import app.binding.RepresentationOfferBinding
import app.flights.TermsLinksBrowser
import app.flights.TripManager
import app.flights.TripRequestCall
import app.flights.UserRepository
import app.toast.ToastDuration
import app.toast.showToast
import app.ui.extensions.setContentBinding
import app.ui.extensions.viewBindingLifecycle
import app.util.CurrencyFormatter
import app.util.isValidEmail
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as setLifecycleClickListener
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.model.Currency
import io.norvotec.insurance.notification.push.OfferRepresentationPayload
import javax.inject.Inject
import notification.BaseNotificationActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import sdkcore.SdkApplication

/**
 * Offers to claim for the user over a flight issue. Accepting sends the entered e-mail as the
 * trip's representation; the screen closes once the server has taken it.
 */
class RepresentationOfferActivity : BaseNotificationActivity() {

    private val binding by viewBindingLifecycle(RepresentationOfferBinding::inflate)

    @Inject
    lateinit var termsLinksBrowser: TermsLinksBrowser

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var tripManager: TripManager

    /**
     * The payload the notification put on the intent; null when opened without one.
     */
    private val offer: OfferRepresentationPayload?
        get() = intent.getSerializableExtra(EXTRA_PAYLOAD) as? OfferRepresentationPayload

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the fields are read below; an @Inject lateinit field throws until it is
        // set.
        FlightsApplication.appComponent.inject(this)
        setContentBinding(binding)

        // The fee shows only when the payload carries tripReimbursement, and it is always
        // formatted as EUR.
        offer?.tripReimbursement?.let { binding.termsFee.text = CurrencyFormatter.formatCurrency(Currency.EUR, it, this) }
        // The e-mail of the profile is offered first; the user may change it.
        userRepository.getUser()?.email?.let { binding.emailInput.setText(it) }

        // Closing sets no result, so the caller gets RESULT_CANCELED.
        binding.close.setLifecycleClickListener(this) { finish() }
        binding.readTermsButton.setLifecycleClickListener(this) {
            termsLinksBrowser.openTermsAndConditions(this, this, supportFragmentManager, {})
        }
        // acceptOffer disables the button while a request runs, so a plain click cannot send twice.
        binding.acceptButton.setOnClickListener { acceptOffer() }
    }

    private fun acceptOffer() {
        // The payload's trip id wins over EXTRA_TRIP_ID; with neither, the click does nothing and
        // shows no error.
        val tripId = offer?.tripId ?: intent.getStringExtra(EXTRA_TRIP_ID) ?: return
        // Missing text becomes an empty string, which fails the check below.
        val email = binding.emailInput.text?.toString()?.trim().orEmpty()
        if (!email.isValidEmail()) {
            binding.emailInput.error = getString(R.string.error_message_invalid_email)
            return
        }
        // Re-enabled only in onFailed; on success the screen finishes instead.
        binding.acceptButton.isEnabled = false
        val api = SdkApplication.libraryComponent.apiClient().createService(TripApi::class.java)
        userRepository.withUserId { userId ->
            TripRequestCall(userId, tripId, REPRESENTATION_TYPE_EMAIL, email)(api).enqueue(object : Callback<Unit> {
                override fun onResponse(call: Call<Unit>, response: Response<Unit>) {
                    // Any non-2xx status counts as failure; the body is not read.
                    if (response.isSuccessful) onAccepted(tripId) else onFailed()
                }

                // Network errors are handled the same as HTTP errors, so the user can retry.
                override fun onFailure(call: Call<Unit>, t: Throwable) = onFailed()
            })
        }
    }

    private fun onAccepted(tripId: String) {
        // The cached trip is dropped so its next load shows the representation.
        tripManager.clearTripCache(tripManager.tripKeyFormat.format(tripId))
        // RESULT_OK tells the caller the representation was taken.
        setResult(RESULT_OK)
        finish()
    }

    private fun onFailed() {
        binding.acceptButton.isEnabled = true
        showToast(R.string.error_message_try_again, ToastDuration.LENGTH_LONG)
    }

    companion object {
        /**
         * The notification must put the payload and the trip id under these exact keys.
         */
        const val EXTRA_PAYLOAD = "io.norvotec.insurance.constant.INTENT_EXTRA_NOTIFICATION_PAYLOAD_OFFER_REPRESENTATION"
        const val EXTRA_TRIP_ID = "io.norvotec.insurance.constant.INTENT_EXTRA_NOTIFICATION_TRIP_ID"

        /**
         * The representation is made through the e-mail the user entered.
         */
        private const val REPRESENTATION_TYPE_EMAIL = "EMAIL"
    }
}
