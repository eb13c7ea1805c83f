/*
 * Shows a payment authorization page in a WebView and returns one AuthResult to the caller through
 * PaymentAuthContract. onCreate reads the URL and an optional auth-only flag from intent extras,
 * binds the views and loads the URL. The screen can end from WebView callbacks: an SSL error, an
 * HTTP error on the main URL, or reaching the webhook page. It can also end from booking polling
 * in the base class, which starts on each resume and reschedules itself until the payment leaves
 * INITIAL_AUTHORIZATION_REQUESTED. Back and the close button end it as USER_CANCELLED.
 */
package io.norvotec.insurance.payments

import app.analytics.AnalyticsTracker
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as setOnSingleClick
import app.dialog.MessageContent
import net.gardanex.ApiError
import app.ui.extensions.setContentBinding
import app.ui.extensions.viewBindingLifecycle
import html.setHtmlWithLinks
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import app.binding.ActivityPaymentWebAuthBinding
import io.norvotec.insurance.message.dialog.NorvotecMessageDialog
import io.norvotec.insurance.net.model.Booking
import io.norvotec.insurance.net.model.BookingPaymentStatus
import io.norvotec.insurance.payments.PaymentWebAuthorizationActivity.PaymentAuthContract.AuthInput
import io.norvotec.insurance.payments.PaymentWebAuthorizationActivity.PaymentAuthContract.AuthResult
import app.analytics.events.ScreenName
import app.analytics.events.trackScreen
import sdkcore.SdkConfig
import javax.inject.Inject

class PaymentWebAuthorizationActivity : BasePaymentActivity() {
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    private val view: ActivityPaymentWebAuthBinding by viewBindingLifecycle(ActivityPaymentWebAuthBinding::inflate)
    private lateinit var authUrl: String
    private var isAuthOnly: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injects again with the subclass type, so analyticsTracker, which is declared here, gets
        // filled.
        FlightsApplication.appComponent.inject(this)
        setContentBinding(view)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Without a URL the activity finishes at once, and the return skips bindViews, so the
        // WebView never loads and authUrl stays unset.
        authUrl = PaymentAuthContract.readAuthUrl(intent)
            ?: return finishWithResult(AuthResult.NO_AUTH_URL_PROVIDED)

        // Stays null when the caller passed no flag, which hides the hint in bindViews.
        isAuthOnly = PaymentAuthContract.readAuthOnly(intent)

        bindViews()
    }

    override fun onResume() {
        super.onResume()
        analyticsTracker.trackScreen(ScreenName.BOOKING_PAYMENT)

        view.webAuthWebView.onResume()

        // Each resume asks for an immediate refresh; the base class drops the request while
        // another one is still pending.
        updateBookingStatus(immediate = true)
    }

    override fun onPause() {
        super.onPause()

        view.webAuthWebView.onPause()
    }

    override fun onBookingError(error: ApiError) {
        // A failed refresh is retried after the base class's 5 second delay, so polling keeps
        // going until a status arrives.
        updateBookingStatus()
    }

    override fun onBookingLoaded(booking: Booking) {
        // A booking with no payment also counts as past the requested state and finishes the
        // screen. For example, a status of INITIAL_AUTHORIZATION_REQUESTED polls again in 5 s, and
        // any other status returns AUTH_FINISHED.
        if (booking.payment?.status != BookingPaymentStatus.INITIAL_AUTHORIZATION_REQUESTED) {
            finishWithResult(AuthResult.AUTH_FINISHED)
        } else {
            updateBookingStatus()
        }
    }

    private fun bindViews() {
        // Routed through onBackPressed so the close button also yields USER_CANCELLED.
        view.webAuthClose.setOnSingleClick(this) { onBackPressed() }

        // Authorization hint
        isAuthOnly?.let { isAuthOnly ->
            view.authInfo.isVisible = true

            // A flag of true picks the auth-only text and false the charge text; tapping a link in
            // the hint shows it in a dialog.
            val explanationText =
                if (isAuthOnly) R.string.booking_payment_authorize_explanation_text_auth_only
                else R.string.booking_payment_authorize_explanation_text_charge
            view.authInfo.setHtmlWithLinks(R.string.booking_payment_authorize_explanation_hint_html) { _ ->
                NorvotecMessageDialog
                    .create(
                        MessageContent(
                            textRes = explanationText,
                            confirmButtonRes = R.string.button_ok
                        )
                    )
                    .show(supportFragmentManager, null)
            }
        } ?: run {
            view.authInfo.isVisible = false
        }

        setupWebView()
    }

    private fun setupWebView() {
        view.webAuthWebView.settings.apply {
            domStorageEnabled = true
            javaScriptEnabled = true
        }

        view.webAuthWebView.webViewClient = object : WebViewClient() {
            // Cancelling refuses the page, and the flow ends as AUTH_HTTP_ERROR rather than
            // letting the user proceed.
            @SuppressLint("WebViewClientOnReceivedSslError")
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
                // do not provide user with ability to ignore errors here

                handler.cancel()
                finishWithResult(AuthResult.AUTH_HTTP_ERROR)
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                // Only an exact match with the loaded URL counts, so failures of sub-resources or
                // of later pages are ignored.
                val mainUrlFailed = authUrl == request?.url.toString()
                if (mainUrlFailed) {
                    finishWithResult(AuthResult.AUTH_HTTP_ERROR)
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // The close button hides while a page loads; the state check skips view changes
                // after the activity has stopped.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    this@PaymentWebAuthorizationActivity.view.webAuthClose.isVisible = false
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Reaching the webhook URL under the SDK base URL ends the flow without waiting
                // for the next poll.
                if ("${SdkConfig.DEFAULT.defaultHttpClientConfig.baseUrl}borica/webhook" == url) {
                    finishWithResult(AuthResult.AUTH_FINISHED)
                } else if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    this@PaymentWebAuthorizationActivity.view.webAuthClose.isVisible = true
                }
            }

            // Returning false lets the WebView follow every navigation itself.
            override fun shouldOverrideUrlLoading(view: WebView?, request: String?): Boolean {
                return false
            }
        }

        view.webAuthWebView.loadUrl(authUrl)
    }

    private fun finishWithResult(result: AuthResult) {
        // RESULT_OK is used for every outcome, so callers must read the AuthResult extra;
        // parseResult ignores the result code.
        setResult(Activity.RESULT_OK, PaymentAuthContract.buildResultIntent(result))
        finish()
    }

    override fun onBackPressed() {
        finishWithResult(AuthResult.USER_CANCELLED)
    }

    /**
     * Maps an AuthInput to intent extras for the launch and reads the AuthResult back from the
     * returned intent.
     */
    class PaymentAuthContract : ActivityResultContract<AuthInput, AuthResult?>() {
        enum class AuthResult {
            NO_AUTH_URL_PROVIDED,
            USER_CANCELLED,
            AUTH_HTTP_ERROR,
            AUTH_FINISHED
        }

        /**
         * A null authOnly leaves the extra out, which readAuthOnly turns back into null.
         */
        class AuthInput(val authUrl: String, val authOnly: Boolean?)

        override fun createIntent(context: Context, input: AuthInput): Intent {
            return Intent(context, PaymentWebAuthorizationActivity::class.java).apply {
                this.putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_PAYMENT_AUTH_URL", input.authUrl)
                input.authOnly?.let {
                    this.putExtra(
                        "io.norvotec.insurance.constant.INTENT_EXTRA_PAYMENT_IS_AUTH_ONLY",
                        it
                    )
                }
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): AuthResult? {
            // Gives null when no intent or extra came back, for example when the activity was
            // closed without finishWithResult.
            return intent?.getSerializableExtra("io.norvotec.insurance.constant.INTENT_EXTRA_PAYMENT_AUTH_RESULT") as? AuthResult
        }

        companion object {
            internal fun buildResultIntent(result: AuthResult): Intent {
                return Intent().apply {
                    putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_PAYMENT_AUTH_RESULT", result)
                }
            }

            internal fun readAuthOnly(intent: Intent?): Boolean? {
                // hasExtra is needed because getBooleanExtra would turn an absent flag into false
                // and lose the null case.
                return if (intent != null && intent.hasExtra("io.norvotec.insurance.constant.INTENT_EXTRA_PAYMENT_IS_AUTH_ONLY")) {
                    intent.getBooleanExtra("io.norvotec.insurance.constant.INTENT_EXTRA_PAYMENT_IS_AUTH_ONLY", false)
                } else {
                    null
                }
            }

            internal fun readAuthUrl(intent: Intent?): String? {
                return intent?.getStringExtra("io.norvotec.insurance.constant.INTENT_EXTRA_PAYMENT_AUTH_URL")
            }
        }
    }
}
