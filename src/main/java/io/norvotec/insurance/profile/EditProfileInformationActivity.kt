/*
 * Edits first name, last name and email. onUserLoaded fills the fields and attaches a watcher to
 * the email input. buildUpdateFields sends the trimmed values. onValidationError outlines the
 * email in red when it is invalid, and the next keystroke resets it to gray.
 */
package io.norvotec.insurance.profile

import app.analytics.events.ScreenName
import app.analytics.events.trackScreen
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.ui.extensions.viewLifecycleById
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.model.User
import io.norvotec.insurance.net.model.UserUpdateFields
import app.flights.UserRepository.UserValidation

class EditProfileInformationActivity : BaseEditProfileActivity() {

    private val firstNameInput by viewLifecycleById<EditText>(R.id.edit_profile_first_name_input)
    private val lastNameInput by viewLifecycleById<EditText>(R.id.edit_profile_last_name_input)
    private val emailInput by viewLifecycleById<EditText>(R.id.edit_profile_email_input)

    override fun buildUpdateFields(): UserUpdateFields {
        return UserUpdateFields(
                email = emailInput.getTrimmedText(),
                firstName = firstNameInput.getTrimmedText(),
                lastName = lastNameInput.getTrimmedText())
    }

    /**
     * The watcher is added after setText, so filling the field does not trigger it.
     */
    override fun onUserLoaded(user: User) {
        super.onUserLoaded(user)
        firstNameInput.setText(user.firstName)
        lastNameInput.setText(user.lastName)
        emailInput.setText(user.email)
        // typing in the email field clears the invalid email indication
        emailInput.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                emailInput.setBackgroundResource(R.drawable.semi_rounded_background_white_gray_outline)
            }
        })
    }

    /**
     * Only email validity is shown; other validation failures change nothing here.
     */
    override fun onValidationError(userValidation: UserValidation) {
        if (!userValidation.validEmail) {
            emailInput.setBackgroundResource(R.drawable.semi_rounded_background_white_red_outline)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FlightsApplication.appComponent.inject(this)
        inflateContent(R.layout.activity_edit_profile_information)
    }

    override fun onResume() {
        super.onResume()
        analyticsTracker.trackScreen(ScreenName.EDIT_PROFILE_INFO)
    }
}
