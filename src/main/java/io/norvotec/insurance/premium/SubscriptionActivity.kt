/*
 * Runs the premium subscription screen: it loads the user, checks whether a subscription is
 * already active, and otherwise connects to Google Play Billing to fetch the "premium_flyers"
 * product and sell it. A purchase is stored in memory and in SharedPreferences as JSON before it
 * is sent to the server, so an activation that fails can be retried with the same button. Billing,
 * network and login callbacks all end in setLoading(true) or showError, which set the button state
 * from user, skuDetails and purchaseInfo. loadCachedPurchase must run before any cache read or
 * write, because it initializes purchaseCache.
 */
package io.norvotec.insurance.premium

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import app.analytics.events.AppFlowEvent
import app.analytics.events.PremiumOpenedEvent
import app.analytics.events.PremiumSource
import app.analytics.events.UpgradeSource
import app.binding.PremiumOfferBinding
import app.dialog.MessageContent
import app.flights.PurchaseService
import app.flights.UserRepository
import app.login.AuthFlowController
import app.ui.extensions.nullableViewBindingLifecycle
import app.ui.extensions.setContentBinding
import app.util.CurrencyFormatter
import app.config.FeatureConfig
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.gson.Gson
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as onSafeClick
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.auth.AuthHandler
import io.norvotec.insurance.message.InfoMessageActivity
import io.norvotec.insurance.model.Currency
import io.norvotec.insurance.model.User
import io.norvotec.insurance.model.UserSubscription
import io.norvotec.insurance.navigation.MainActivity
import io.norvotec.insurance.net.model.PurchaseInfo
import java.text.SimpleDateFormat
import java.util.Locale
import notification.BaseNotificationActivity
import net.gardanex.ApiError

class SubscriptionActivity : BaseNotificationActivity() {

    /**
     * Handles the login started in beginPurchase and is handed every activity result; these
     * injected fields are set by the inject call in onCreate.
     */
    lateinit var auth: AuthFlowController

    /**
     * May be null; onCreate finishes the screen when it is, before any setup runs.
     */
    private val binding: PremiumOfferBinding? by nullableViewBindingLifecycle(PremiumOfferBinding::inflate)

    lateinit var subscriptionService: PurchaseService
    lateinit var usersService: UserRepository
    lateinit var gson: Gson

    /**
     * Null until fetchUser succeeds; the subscribe button then offers a retry that reloads the
     * user.
     */
    private var user: User? = null
    /**
     * Set only by querySkuDetails when the store returns "premium_flyers"; beginPurchase and
     * launchBillingFlow need it.
     */
    private var skuDetails: SkuDetails? = null

    /**
     * Rebuilt on every connectBilling call; verifyPurchases and launchBillingFlow assume it has
     * been built.
     */
    private lateinit var billingClient: BillingClient
    private lateinit var purchaseCache: SharedPreferences
    /**
     * A purchase the server has not yet confirmed, mirrored in purchaseCache; while set, the
     * button activates it instead of selling again.
     */
    private var purchaseInfo: PurchaseInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FlightsApplication.appComponent.inject(this)

        binding?.let {
            setContentBinding(it)

            trackOpenedFrom()
            setupViews()
            // Must come before fetchUser, whose callbacks may clear or write the cache.
            loadCachedPurchase()
            fetchUser()
        } ?: finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Forwarded first so the login flow sees its own result codes; only the info-message
        // result closes this screen.
        auth.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_INFO_MESSAGE) {
            finish()
        }
    }

    override fun onBackPressed() {
        analyticsTracker.trackEvent(AppFlowEvent.PREMIUM_DISMISSED)

        super.onBackPressed()
    }

    override fun finish() {
        // When hasActiveNotification() is true, the screen is replaced by a fresh MainActivity
        // task instead of returning to the previous activity.
        if (hasActiveNotification()) {
            // Open main activity and remove everything else
            val intent = Intent(this, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }

            startActivity(intent)
            finishAndRemoveTask()
        } else {
            super.finish()
        }
    }

    private fun trackOpenedFrom() {
        // A notification takes precedence over the intent extra; when neither applies, no opened
        // event is sent.
        val openedFrom = if (hasActiveNotification()) {
            UpgradeSource.NOTIFICATION
        } else {
            (intent?.getSerializableExtra("io.norvotec.insurance.constant.INTENT_EXTRA_OPENED_FROM") as? UpgradeSource)
        }

        openedFrom?.let { PremiumOpenedEvent(it) }?.also { analyticsTracker.trackEvent(it) }
    }

    private fun setupViews() {
        // Example: a failed activation leaves purchaseInfo set, so the next tap resends it; with
        // no user the tap reloads it; with product details it starts the purchase; otherwise it
        // reconnects billing.
        binding?.subscribe?.onSafeClick(this) {
            binding?.errorText?.visibility = View.GONE
            // Passing false shows the progress and disables the button until a later step calls
            // setLoading(true) or showError.
            setLoading(false)

            if (purchaseInfo != null) {
                purchaseInfo?.let { purchaseSubscription(it) }
            } else if (user == null) {
                fetchUser()
            } else if (skuDetails != null) {
                beginPurchase()
            } else {
                connectBilling()
            }
        }

        // The maximum compensation is always formatted as euros, whatever the user's locale.
        val protection = FeatureConfig.standardProtectionMaxCompensation.value
        val protectionText = CurrencyFormatter.formatCurrency(Currency.EUR, protection, this)
        binding?.listStandardProtection?.text = getString(R.string.offer_premium_standard_protection_format, protectionText)

        binding?.close?.onSafeClick(this) {
            onBackPressed()
        }
    }

    // true hides the progress and enables the button, false shows the progress and disables it
    private fun setLoading(isLoading: Boolean) {
        // Runs on the UI thread so that billing and network callbacks can call it.
        runOnUiThread {
            if (isLoading) {
                binding?.subscribeLoading?.visibility = View.GONE

                binding?.subscribe?.apply {
                    isEnabled = true
                    isClickable = true

                    // Order sets the priority: a pending purchase reads "activate" even when user
                    // or skuDetails are missing, and the price is shown only when all three checks
                    // pass.
                    when {
                        purchaseInfo != null -> {
                            setText(R.string.button_activate)
                        }
                        user == null -> {
                            setText(R.string.button_retry)
                        }
                        skuDetails == null -> {
                            setText(R.string.button_retry)
                        }
                        else -> {
                            val price = skuDetails?.price
                            val text = getString(R.string.button_subscribe_yearly_format, price)

                            setText(text)
                        }
                    }
                }
            } else {
                binding?.subscribeLoading?.visibility = View.VISIBLE

                binding?.subscribe?.apply {
                    text = null
                    isEnabled = false
                    isClickable = false
                }
            }
        }
    }

    private fun checkSubscription() {
        val user = this.user

        // An active subscription discards any cached purchase and never connects to billing.
        if (user?.userSubscription?.active == true) {
            clearPurchaseCache()
            showActiveSubscription(user.userSubscription)
        } else {
            connectBilling()
        }
    }

    private fun clearPurchaseCache() {
        purchaseInfo = null
        purchaseCache.edit().remove("io.norvotec.insurance.constant.PURCHASE_SUB_INFO_KEY").apply()
    }

    private fun connectBilling() {
        // handlePurchases receives the result of every billing flow launched through this client.
        billingClient = BillingClient.newBuilder(this)
            .setListener(this::handlePurchases)
            .enablePendingPurchases()
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // With a cached purchase, the store is asked about existing purchases instead
                    // of loading product details.
                    if (purchaseInfo == null) {
                        querySkuDetails()
                    } else {
                        verifyPurchases()
                    }
                } else {
                    showError(R.string.offer_premium_error_billing_service_not_available)
                }
            }

            override fun onBillingServiceDisconnected() {
                showError(R.string.offer_premium_error_billing_service_not_available)
            }
        })
    }

    private fun loadCachedPurchase() {
        // Also initializes the lateinit purchaseCache used by savePurchase and clearPurchaseCache.
        purchaseCache = getSharedPreferences("purchase-info", Context.MODE_PRIVATE)
        purchaseCache.getString("io.norvotec.insurance.constant.PURCHASE_SUB_INFO_KEY", null)?.let {
            purchaseInfo = gson.fromJson(it, PurchaseInfo::class.java)
        }
    }

    private fun verifyPurchases() {
        fun onPurchasesResult(purchaseResult: BillingResult, purchasesList: List<Purchase>) {
            val productId = purchaseInfo?.productId

            // Only an unacknowledged purchase of the cached product counts; acknowledged ones, an
            // empty list or a failed query all clear the cache.
            if (purchaseResult.responseCode == BillingClient.BillingResponseCode.OK && purchasesList.isNotEmpty() && productId != null) {
                val purchase = purchasesList.find {
                    it.skus.contains(productId) && !it.isAcknowledged
                }

                purchase?.also {
                    // Re-saves with the store's current token and order id, and the error leaves
                    // the button reading "activate" for a manual retry.
                    savePurchase(PurchaseInfo(it.purchaseToken, it.orderId, productId))
                    showError(R.string.offer_premium_error_not_activated)
                    return
                }
            }

            clearPurchaseCache()
        }

        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, ::onPurchasesResult)
    }

    private fun querySkuDetails() {
        val skuDetailsParams = SkuDetailsParams.newBuilder()
            .setSkusList(listOf("premium_flyers"))
            .setType(BillingClient.SkuType.SUBS)
            .build()

        fun onSkuDetailsReceived(billingResponse: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
            // Any response without a "premium_flyers" entry, including an empty or null list, ends
            // in the error below.
            if (billingResponse.responseCode == BillingClient.BillingResponseCode.OK && !skuDetailsList.isNullOrEmpty()) {
                skuDetailsList.forEach { details ->
                    if (details.sku == "premium_flyers") {
                        skuDetails = details

                        // Passing true shows the yearly price from skuDetails on the button.
                        setLoading(true)
                        return
                    }
                }
            }

            showError(R.string.offer_premium_error_billing_service_not_available)
        }

        billingClient.querySkuDetailsAsync(skuDetailsParams, ::onSkuDetailsReceived)
    }

    private fun handlePurchases(purchaseResult: BillingResult, purchasesList: MutableList<Purchase>?) {
        // A successful result without "premium_flyers" falls through to the purchase-failed error.
        if (purchaseResult.responseCode == BillingClient.BillingResponseCode.OK && !purchasesList.isNullOrEmpty()) {
            purchasesList.forEach { purchase ->
                if (purchase.skus.contains("premium_flyers")) {
                    onPurchaseCompleted(purchase, "premium_flyers")

                    return
                }
            }
        } else if (purchaseResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Cancelling just restores the button, with no error text and no PREMIUM_FAILED event.
            setLoading(true)

            return
        }

        showError(R.string.offer_premium_error_purchase_failed)
    }

    private fun onPurchaseCompleted(purchase: Purchase, productId: String) {
        purchaseSubscription(PurchaseInfo(purchase.purchaseToken, purchase.orderId, productId))
    }

    private fun purchaseSubscription(purchaseInfo: PurchaseInfo) {
        // Saved before the server call so that an app restart or network failure still leaves the
        // purchase for loadCachedPurchase and the activate button.
        savePurchase(purchaseInfo)

        subscriptionService.addGoogleSubscription(purchaseInfo, this,
            onSuccess = { _ ->
                analyticsTracker.trackEvent(AppFlowEvent.PREMIUM_ACTIVATED)
                showPremiumActivated()

                clearPurchaseCache()
            },
            error = {
                if (it is ApiError.ResponseError) {
                    // Only a ResponseError drops the cached purchase; other errors keep it so that
                    // the activate button can resend it.
                    clearPurchaseCache()
                }

                showError(R.string.offer_premium_error_not_activated)

                true
            })
    }

    private fun savePurchase(purchaseInfo: PurchaseInfo) {
        this.purchaseInfo = purchaseInfo

        purchaseCache.edit()
            .putString("io.norvotec.insurance.constant.PURCHASE_SUB_INFO_KEY", gson.toJson(purchaseInfo))
            .apply()
    }

    private fun launchBillingFlow() {
        // Does nothing without product details; the purchase outcome later arrives in
        // handlePurchases, and this check covers only an immediate launch failure.
        skuDetails?.let {
            val flowParams = BillingFlowParams.newBuilder().setSkuDetails(it).build()
            val junkResponse = billingClient.launchBillingFlow(this, flowParams)
            if (junkResponse.responseCode != BillingClient.BillingResponseCode.OK)
                showError(R.string.offer_premium_error_billing_service_not_available)
        }
    }

    private fun showError(@StringRes message: Int) {
        analyticsTracker.trackEvent(AppFlowEvent.PREMIUM_FAILED)

        // Restores the button, so its label follows the same priority as setLoading.
        setLoading(true)

        binding?.errorText?.setText(message)
        binding?.errorText?.visibility = View.VISIBLE
    }

    private fun showActiveSubscription(subscription: UserSubscription?) {
        binding?.subscribe?.visibility = View.GONE
        binding?.subscribeLoading?.visibility = View.GONE

        binding?.activeSubscription?.visibility = View.VISIBLE

        // Without an expiry date the expiry text is left unchanged; otherwise it is formatted as
        // hour:minute, then day, short month and year, in the device locale.
        subscription?.expiresAt?.let { cancellationDate ->
            val formattedDate = SimpleDateFormat("HH:mm dd MMM yyyy", Locale.getDefault()).format(cancellationDate)
            binding?.activeSubscriptionExpiresText?.text = getString(R.string.premium_active_expires_on_format, formattedDate)
        }
    }

    private fun showPremiumActivated() {
        val content = MessageContent(
            titleRes = R.string.premium_activated_message_title,
            textRes = R.string.premium_activated_message_text,
            imageRes = R.drawable.artwork_upgrade
        )

        InfoMessageActivity.startForResult(content, this, REQUEST_CODE_INFO_MESSAGE)
    }

    private fun beginPurchase() {
        setLoading(false)

        user?.also { user ->
            if (user.isLoggedIn) {
                launchBillingFlow()
            } else {
                auth.requestLogin(object : AuthHandler.AuthCallbacks(this) {
                    override fun createAuthProvider(): PremiumSource = PremiumSource.PREMIUM

                    override fun onSignedIn() {
                        super.onSignedIn()
                        showError(R.string.offer_premium_error_login_cancelled)
                    }

                    override fun onSignedOut() {
                        super.onSignedOut()
                        showError(R.string.offer_premium_error_login_failed)
                    }

                    override fun onUserLoaded(user: User) {
                        super.onUserLoaded(user)

                        this@SubscriptionActivity.user = user

                        val subscription = user.userSubscription
                        // A null subscription or one whose active flag is not true goes on to
                        // purchase; an active one only shows its details.
                        if (subscription == null || subscription.active != true) {
                            launchBillingFlow()
                        } else {
                            showActiveSubscription(subscription)
                        }
                    }
                })
            }
        } ?: run {
            // Reached when no user has been loaded.
            showError(R.string.no_internet_try_again)
        }
    }

    private fun fetchUser() {
        // dontCache = true makes the subscription check use the user as loaded now rather than a
        // cached copy; returning true from the error callback follows the loadUser callback
        // contract.
        usersService.loadUser(this, {
            user = it
            checkSubscription()
        }, {
            showError(R.string.no_internet_try_again)

            true
        }, dontCache = true)
    }

    companion object {
        /**
         * Matched in onActivityResult to close this screen once the activation message is
         * dismissed.
         */
        private const val REQUEST_CODE_INFO_MESSAGE = 7534
    }
}
