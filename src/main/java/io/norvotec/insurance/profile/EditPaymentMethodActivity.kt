/*
 * Lets the user edit payout details (IBAN, bitcoin wallet, default payment method and an agency
 * credit code) as a BaseEditProfileActivity subclass. onCreate inflates the layout and stops
 * typing in the method field. onUserLoaded then fills the inputs, fetches the agency credit
 * balance, builds the dropdown and shows a blocking dialog when the user has no valid active
 * payment method. selectedPaymentMethod is shared state: the loaded user sets it, dropdown clicks
 * change it, and buildUpdateFields and the bitcoin info visibility read it. After a successful
 * update, analytics events and a user property are recorded before the base class handles the
 * result.
 */
package io.norvotec.insurance.profile

import app.analytics.events.AppFlowEvent
import app.analytics.events.ScreenName
import app.analytics.events.trackScreen
import android.os.Bundle
import android.text.InputType
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputLayout
import app.analytics2.PaymentMethodProperty as PaymentMethodChanged
import app.ui.extensions.viewLifecycleById
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.model.Currency
import io.norvotec.insurance.model.PaymentMethod
import io.norvotec.insurance.model.User
import io.norvotec.insurance.net.model.UserAgencyCreditAmount
import io.norvotec.insurance.net.model.UserUpdateFields
import io.norvotec.insurance.net.model.UserUpdateModel
import io.norvotec.insurance.view.NorvotecDialog
import app.util.CurrencyFormatter
import app.flights.UserRepository.UserValidation

class EditPaymentMethodActivity : BaseEditProfileActivity() {

    /**
     * Starts as IBAN and stays so when the loaded user has no default method, since
     * buildUpdateFields always sends it.
     */
    private var selectedPaymentMethod = PaymentMethod.IBAN
    private val defaultMethodInput by viewLifecycleById<TextInputLayout>(R.id.edit_profile_default_method_input)
    private val ibanInput by viewLifecycleById<EditText>(R.id.edit_profile_iban_input)
    private val bitcoinInput by viewLifecycleById<EditText>(R.id.edit_profile_bitcoin_input)
    private val bitcoinInfo by viewLifecycleById<TextView>(R.id.edit_profile_bitcoin_info)
    private val defaultMethodDropdown by viewLifecycleById<AutoCompleteTextView>(R.id.edit_profile_default_method_input_autocomplete)
    private val agencyCreditInput by viewLifecycleById<EditText>(R.id.edit_profile_agency_code_input)
    private val agencyCreditBalanceLabel by viewLifecycleById<View>(R.id.edit_profile_current_balance_label)
    private val agencyCreditBalanceAmount by viewLifecycleById<TextView>(R.id.edit_profile_current_balance_amount)

    /**
     * A fetch happens only when hasAgencyWithCredit is exactly true, so null counts as false. The
     * balance views appear only if the response carries a non-null amount, which is formatted as
     * euros with two decimals.
     */
    private fun loadAgencyCredit(user: User) {
        if (user.hasAgencyWithCredit == true) {
            usersService.fetchCreditAmount(this, { credit: UserAgencyCreditAmount ->
                credit.amount?.let {
                    agencyCreditBalanceLabel.isVisible = true
                    agencyCreditBalanceAmount.apply {
                        text = CurrencyFormatter.formatCurrencyTwoDecimals(Currency.EUR, it, this@EditPaymentMethodActivity)
                        isVisible = true
                    }
                }
            }, null)
        }
    }

    /**
     * A click maps its position straight into PaymentMethod.values(), so getStringLabels must list
     * labels in enum order; picking the second label selects the second constant. Passing false to
     * setText shows the current label without filtering the list.
     */
    private fun setUpDropdown() {
        val dropdownAdapter = ArrayAdapter(this, R.layout.list_item_dropdown, PaymentMethod.getStringLabels(this))
        with(defaultMethodDropdown) {
            setAdapter(dropdownAdapter)
            setText(getString(selectedPaymentMethod.stringResId), false)
            setOnItemClickListener { _, _, position, _ ->
                selectedPaymentMethod = PaymentMethod.values()[position]
                updateBitcoinInfoVisibility()
            }
        }
    }

    private fun updateBitcoinInfoVisibility() {
        bitcoinInfo.isVisible = selectedPaymentMethod == PaymentMethod.BITCOIN
    }

    /**
     * A blank agency code becomes null and any other is trimmed: "  AB12 " is sent as "AB12" and "
     * " as null.
     */
    override fun buildUpdateFields(): UserUpdateFields {
        return UserUpdateFields(
                iban = ibanInput.getTrimmedText(),
                bitcoinWallet = bitcoinInput.getTrimmedText(),
                defaultPaymentMethod = selectedPaymentMethod,
                agencyWithCreditCode = agencyCreditInput.text?.takeUnless { it.isNullOrBlank() }?.trim()?.toString())
    }

    /**
     * selectedPaymentMethod must be assigned before setUpDropdown, because the dropdown's initial
     * text is read from it.
     */
    override fun onUserLoaded(user: User) {
        super.onUserLoaded(user)
        loadAgencyCredit(user)
        ibanInput.setText(user.iban)
        bitcoinInput.setText(user.bitcoinWallet)

        user.defaultPaymentMethod?.let {
            selectedPaymentMethod = it
            updateBitcoinInfoVisibility()
        }

        setUpDropdown()

        // The dialog cannot be cancelled, so the user has to press its continue button to dismiss
        // it.
        if (!user.hasValidActivePaymentMethod()) {
            NorvotecDialog.Builder()
                    .setImageRes(R.drawable.artwork_payment)
                    .setTitleRes(R.string.profile_payment_method_dialog_title)
                    .setMessageRes(R.string.profile_payment_method_dialog_subtitle)
                    .setPositiveButtonRes(R.string.button_continue)
                    .setCancelable(false)
                    .build().show(supportFragmentManager, null)
        }
    }

    /**
     * The events depend on the returned model, not the inputs: each fires only when its field is
     * non-blank. The payment method property is always set, and super runs last.
     */
    override fun onUpdateSucceeded(userUpdateModel: UserUpdateModel) {
        if (!userUpdateModel.iban.isNullOrBlank()) {
            analyticsTracker.trackEvent(AppFlowEvent.IBAN_PROVIDED)
        }
        if (!userUpdateModel.bitcoinWallet.isNullOrBlank()) {
            analyticsTracker.trackEvent(AppFlowEvent.BITCOIN_PROVIDED)
        }
        analyticsTracker.setUserProperty(PaymentMethodChanged(userUpdateModel.defaultPaymentMethod))
        super.onUpdateSucceeded(userUpdateModel)
    }

    /**
     * Validation failures give no visual feedback on this screen.
     */
    override fun onValidationError(userValidation: UserValidation) {
        // no-op
    }

    /**
     * Injection must follow super.onCreate and come before anything reads injected members.
     * TYPE_NULL keeps the keyboard away, so the method changes only through the dropdown.
     * LinkMovementMethod makes links in the bitcoin info clickable.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FlightsApplication.appComponent.inject(this)
        inflateContent(R.layout.activity_edit_payment_method)

        defaultMethodInput.editText?.inputType = InputType.TYPE_NULL
        bitcoinInfo.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onResume() {
        super.onResume()
        analyticsTracker.trackScreen(ScreenName.EDIT_PAYMENT_METHOD)
    }
}
