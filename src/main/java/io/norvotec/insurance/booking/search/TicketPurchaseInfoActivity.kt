/*
 * Shows an information screen about buying tickets. Its OK and close buttons both act as a back
 * press, and one bullet's text has its placeholders filled with the configured maximum departure
 * and return days.
 */
package io.norvotec.insurance.booking.search

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.config.FeatureConfig
import app.ui.extensions.viewLifecycleById
import app.util.SpannableHelper
import com.dorvator.sdk.view.setOnClickOncePerResumeListener
import io.norvotec.insurance.R

class TicketPurchaseInfoActivity : AppCompatActivity() {

    private val okButton by viewLifecycleById<View>(R.id.ticket_info_ok_button)

    private val closeButton by viewLifecycleById<View>(R.id.ticket_info_close)

    private val destinationBullet by viewLifecycleById<TextView>(R.id.ticket_info_bullet_destination)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_purchase_info)

        // One listener is shared by both buttons, so they behave the same way.
        val actionListener = { _: View ->
            onBackPressed()
        }
        okButton.setOnClickOncePerResumeListener(this, actionListener)
        closeButton.setOnClickOncePerResumeListener(this, actionListener)

        // Building from the resource text keeps any styling; placeholder 1 gets the departure
        // limit and placeholder 2 the return limit.
        destinationBullet.text = SpannableStringBuilder(getText(R.string.ticket_purchase_info_choose_destination_format))
            .apply {
                SpannableHelper.replacePlaceholder(this, 1, FeatureConfig.ticketDepartMaxDays.value)
                SpannableHelper.replacePlaceholder(this, 2, FeatureConfig.ticketReturnMaxDays.value)
            }
    }
}
