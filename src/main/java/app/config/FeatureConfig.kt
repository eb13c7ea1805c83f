package app.config

import java.math.BigDecimal
import app.remoteconfig.ConfigProvider as RemoteConfigProvider
import app.remoteconfig.RemoteConfigValue

object FeatureConfig {

    private var provider: RemoteConfigProvider? = null

    /**
     * Only the values attached here read from the provider; a value not listed keeps reading its
     * own default.
     */
    fun init(provider: RemoteConfigProvider) {
        this.provider = provider
        this.termsMemberCount.attach(provider)
        this.rateUsFirstTermsAccepted.attach(provider)
        this.representationPercent.attach(provider)
        this.refereeBonus.attach(provider)
        this.referrerBonus.attach(provider)
        this.ticketDepartMaxDays.attach(provider)
        this.ticketReturnMaxDays.attach(provider)
        this.ticketAuthOnlyDepartMaxDays.attach(provider)
        this.ticketReferrerCohort.attach(provider)
        this.bookingPriceBreakdownInfoButton.attach(provider)
    }

    /**
     * onComplete gets false both when no provider was set by init and when the fetch fails.
     */
    fun fetchConfig(onComplete: (hasProvider: Boolean) -> Unit) {
        // The provider is read once in the check and again in the call; init running in between
        // would still leave it non-null.
        if (provider != null) {
            provider?.fetchAndActivate(
                onSuccess = { onComplete(true) },
                onFail = { onComplete(false) }
            )
        } else {
            // Called synchronously when init has not run, so callers must not rely on an
            // asynchronous callback.
            onComplete(false)
        }
    }

    /**
     * The number of members in the terms and conditions text
     */
    val termsMemberCount = object : RemoteConfigValue.LongValue {
        // The description fields are private and not read within this object.
        private val description = "The number of brightwing members in the terms and conditions text"

        override fun getKey(): String = "terms_norvotec_members"

        // Used whenever the remote value is absent or not fetched yet.
        override fun getDefaultValue(): Long = 54348
    }

    /**
     * Whether to show the rating prompt after the user accepts terms for the first time
     */
    private val rateUsFirstTermsAccepted = object : RemoteConfigValue.BooleanValue {
        private val description = "Whether to show the rating prompt after the user accepts terms for the first time"

        override fun getKey() = "rate_us_first_terms_accepted_enabled"

        override fun getDefaultValue() = false
    }

    /**
     * The representation fee percent
     */
    val representationPercent = object : RemoteConfigValue.LongValue {
        private val description = "The Brightwing representation fee percent"

        override fun getKey() = "representation_percent"

        // A whole-number percent, so 15 means fifteen percent.
        override fun getDefaultValue() = 15L
    }

    /**
     * Amount in EUR for being referred and installing the app for the first time
     */
    private val refereeBonus = object : RemoteConfigValue.DecimalValue {
        private val description = "Amount in EUR for being referred and installing the app for the first time"

        override fun getKey() = "referee_bonus"

        // Whole-euro default built from an integer, so its scale is zero.
        override fun getDefaultValue() = BigDecimal(20)
    }

    /**
     * Amount in EUR for referring enough people to install the app for the first time
     */
    private val referrerBonus = object : RemoteConfigValue.DecimalValue {
        private val description = "Amount in EUR for referring enough people to install the app for the first time"

        override fun getKey() = "referrer_bonus"

        override fun getDefaultValue() = BigDecimal(100)
    }

    /** Max amount in EUR that can be gained from a standard protection flight */
    val standardProtectionMaxCompensation = object : RemoteConfigValue.DecimalValue {
        private val description = "Max amount in EUR that can be gained from \u0430 standard protection flight"

        override fun getKey() = "standard_protection_max_compensation"

        override fun getDefaultValue() = BigDecimal(100)
    }

    /**
     * Max days in the future that the user can book a flight, today included (a value of 1 means only the current day is possible).
     */
    val ticketDepartMaxDays = object : RemoteConfigValue.LongValue {
        private val description = "Max days in the future that the user can book a flight, today included (a value of 1 means only the current day is possible)."

        override fun getKey() = "ticket_purchase_full_payment_depart_max_days"

        // With today counted, 365 allows dates up to today plus 364 days.
        override fun getDefaultValue() = 365L
    }

    /**
     * Max days in the future that the user can book a return flight, today included (a value of 1 means only the current day is possible).
     * Must be greater than or equal to ticket_purchase_depart_max_days
     */
    val ticketReturnMaxDays = object : RemoteConfigValue.LongValue {
        // The stated ordering against the depart limit is not checked in this object.
        private val description = "Max days in the future that the user can book a return flight, today included (a value of 1 means only the current day is possible). Must be greater than or equal to ticket_purchase_depart_max_days"

        override fun getKey() = "ticket_purchase_full_payment_return_max_days"

        override fun getDefaultValue() = 365L
    }

    /**
     * Max days in the future that the user can book with auth only payment, today included (a value of 1 means only the current day is possible).
     */
    val ticketAuthOnlyDepartMaxDays = object : RemoteConfigValue.LongValue {
        private val description = "Max days in the future that the user can book with auth only payment, today included (a value of 1 means only the current day is possible)."

        override fun getKey() = "ticket_purchase_auth_only_depart_max_days"

        // Read through getValue() by LocaleDates.getEarliestBookingDate, which starts booking the
        // day after this window.
        override fun getDefaultValue() = 29L
    }

    /**
     * User cohort for referral variants
     */
    val ticketReferrerCohort = object : RemoteConfigValue.StringValue {
        private val description = "User cohort for referral variants"

        override fun getKey() = "ticket_referrer_cohort"

        // Empty string is the default cohort when no remote value is set.
        override fun getDefaultValue() = ""
    }

    /**
     * Whether to show the info button in booking price breakdown
     */
    val bookingPriceBreakdownInfoButton = object : RemoteConfigValue.BooleanValue {
        private val description = "Whether to show the info button in booking price breakdown"
        override fun getKey() = "booking_price_breakdown_show_info_button"
        override fun getDefaultValue() = false
    }
}
