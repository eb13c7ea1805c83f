/*
 * Provides a shared profile-editing screen that subclasses fill with their own layout and fields.
 * On creation it injects dependencies, shows the base binding, wires the back and save buttons and
 * loads the user, passing the user to onUserLoaded or finishing on error. Save builds fields from
 * the subclass, disables the button and sends the update. Success records analytics and closes the
 * screen. Failure passes validation details to onValidationError and re-enables save.
 */
package io.norvotec.insurance.profile

import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as onClick
import com.dorvator.sdk.view.setOnClickOncePerPeriodListener as onClickDebounced
import app.binding.EditProfileBinding
import net.gardanex.ApiError
import app.analytics.events.AppFlowEvent
import app.ui.extensions.setContentBinding
import app.ui.extensions.viewBindingLifecycle
import app.flights.UserRepository
import selbevex.FlightsSettings
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.model.User
import io.norvotec.insurance.net.model.UserUpdateFields
import io.norvotec.insurance.net.model.UserUpdateModel
import javax.inject.Inject
import app.analytics2.trackUserAfterLoad as updateUserProperties

abstract class BaseEditProfileActivity : AppCompatActivity() {

    private val binding by viewBindingLifecycle(EditProfileBinding::inflate)

    protected abstract fun buildUpdateFields(): UserUpdateFields

    @Inject
    lateinit var usersService: UserRepository

    @Inject
    lateinit var appSettings: FlightsSettings

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before the loadUserWithFragment call below, because reading the
        // lateinit repository before it is set would throw.
        FlightsApplication.appComponent.inject(this)
        setContentBinding(binding)

        bindClickListeners()

        usersService.loadUserWithFragment(
            this,
            supportFragmentManager,
            onSuccess = {
                onUserLoaded(it)
            },
            onError = {
                finish()
                false
            }

        )
    }

    protected open fun onUserLoaded(user: User) {
        // Hook for subclasses, called with the loaded user
    }

    /**
     * A null text gives an empty string, not null.
     */
    protected fun EditText.getTrimmedText() = text?.trim()?.toString() ?: ""

    protected fun inflateContent(@LayoutRes layoutResId: Int) {
        // With attachToRoot set to true, the subclass layout goes inside the content container, so
        // its views exist as soon as this returns.
        layoutInflater.inflate(layoutResId, binding.content, true)
    }

    private fun bindClickListeners() {
        binding.back.onClick(this) { onBackPressed() }
        // Save uses the per-period listener with a 2000 ms period, while back uses the per-resume
        // listener.
        binding.save.onClickDebounced(2000L) { submitUpdate() }
    }

    private fun submitUpdate() {
        val fields =buildUpdateFields()

        // Save stays disabled until handleUpdateFailure re-enables it. On success the activity
        // finishes instead.
        binding.save.isEnabled = false

        usersService.updateUser(
            fields,
            this,
            supportFragmentManager,
            { onUpdateSucceeded(it) },
            { handleUpdateFailure(it) }
        )
    }

    protected open fun onUpdateSucceeded(response: UserUpdateModel) {
        analyticsTracker.updateUserProperties(this, usersService)

        analyticsTracker.trackEvent(AppFlowEvent.PROFILE_UPDATED)

        finish()
    }

    private fun handleUpdateFailure(error: ApiError): Boolean {
        // Only validation errors reach the subclass hook. Any other error only re-enables save.
        if (error is UserRepository.ValidationError) {
            onValidationError(error.userValidation)
        }

        binding.save.isEnabled = true

        return false
    }

    protected open fun onValidationError(validation: UserRepository.UserValidation) = Unit

}
