/*
 * Shows the what's-new screen, optionally with the user's referral bonus, and then hands off to
 * MainActivity. onCreate injects dependencies and inflates the layout before the bound views are
 * used. The action button records completion and replaces this screen with MainActivity.
 */
package io.norvotec.insurance.update

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.flights.UserRepository
import app.ui.extensions.viewLifecycleById
import app.util.SpannableHelper
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as onClick
import selbevex.FlightsSettings
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.navigation.MainActivity
import javax.inject.Inject

class WhatsNewActivity : AppCompatActivity() {
    @Inject
    lateinit var appSettings: FlightsSettings

    @Inject
    lateinit var usersService: UserRepository

    private val actionButton by viewLifecycleById<View>(R.id.whats_new_action_button)
    private val referralTextView by viewLifecycleById<TextView>(R.id.whats_new_bullet_updated_referral)

    /**
     * Marks the screen as seen before leaving; finish() removes it, so Back from MainActivity does
     * not return here.
     */
    private fun navigateToMain() {
        appSettings.whatsNewCompleted = true
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first, because appSettings and usersService are lateinit and throw
        // if read before it.
        FlightsApplication.appComponent.inject(this)
        setContentView(R.layout.activity_whats_new)

        val user = usersService.getUser()

        // The bullet appears only for a user with a bonus percent; placeholders 1 and 2 receive
        // the needed referral count and the percent.
        if (user != null && user.ticketReferrerBonusPercent != null) {
            val bonusStringTemplate = getText(R.string.whats_new_bullet_updated_referral_format)
            val bonusString = SpannableStringBuilder(bonusStringTemplate)
            SpannableHelper.replacePlaceholder(bonusString, 1, user.ticketReferrerNeededReferralsCount)
            SpannableHelper.replacePlaceholder(bonusString, 2, user.ticketReferrerBonusPercent)
            referralTextView.text = bonusString
            referralTextView.visibility = View.VISIBLE
        } else {
            referralTextView.visibility = View.GONE
        }

        actionButton.onClick(this) { navigateToMain() }
    }
}
