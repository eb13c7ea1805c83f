/*
 * Shows the referral screen. When the view is created, it reads the current user and fills the
 * title and explanation with the two bonus percentages when both are present. It then logs an
 * opened event and wires the share and copy-link buttons. Each button logs its own event and then
 * hands the hosting activity to the referral service. The percentages are read once and reused in
 * all three events.
 */
package io.norvotec.insurance.referral

import app.analytics.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dorvator.sdk.view.setOnClickOncePerPeriodListener as i
import app.analytics.events.ReferralCopyPressedEvent
import app.analytics.events.ReferralOpenedEvent
import app.analytics.events.ReferralSharePressedEvent
import app.ui.extensions.fragmentBindingLifecycle
import app.flights.UserReferralService
import app.flights.UserRepository
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import app.binding.FragmentReferralBinding
import javax.inject.Inject

class ReferralFragment : Fragment() {

    @Inject
    lateinit var userReferralService: UserReferralService

    @Inject
    lateinit var usersService: UserRepository

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    /**
     * Bound to the layout inflated in onCreateView, so it is only usable from onViewCreated
     * onward.
     */
    private val binding by fragmentBindingLifecycle(FragmentReferralBinding::bind)

    companion object {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before onViewCreated, which reads all three lateinit fields; without it those
        // reads throw UninitializedPropertyAccessException.
        FlightsApplication.appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_referral, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val user = usersService.getUser()
        val ticketRefereeBonusPercent = user?.ticketRefereeBonusPercent
        val ticketReferrerBonusPercent = user?.ticketReferrerBonusPercent
        // If the user is null or either percent is missing, both texts keep the layout's defaults.
        // The smart cast also makes user non-null inside this block.
        if (ticketRefereeBonusPercent != null && ticketReferrerBonusPercent != null) {
            binding.title.text = getString(
                R.string.referral_title_format,
                ticketRefereeBonusPercent,
                ticketReferrerBonusPercent,
            )

            binding.explanationText.text = getString(
                R.string.referral_explanation_text_format,
                ticketRefereeBonusPercent,
                ticketReferrerBonusPercent,
                user.ticketReferrerNeededReferralsCount,
            )
        }

        // Logged even when the percentages are null, so the event can carry nulls.
        analyticsTracker.trackBundleEvent(
            ReferralOpenedEvent(
                ticketRefereeBonusPercent,
                ticketReferrerBonusPercent,
            )
        )

        // Clicks are debounced for 2000 ms
        binding.shareButton.i(2000L) {
            analyticsTracker.trackBundleEvent(
                ReferralSharePressedEvent(
                    ticketRefereeBonusPercent,
                    ticketReferrerBonusPercent,
                )
            )
            // When the fragment has no activity, nothing is shared, though the event above was
            // already logged.
            activity?.let { userReferralService.shareReferral(it) }
        }

        binding.referralCopyLinkButton.i(2000L) {
            analyticsTracker.trackBundleEvent(
                ReferralCopyPressedEvent(
                    ticketRefereeBonusPercent,
                    ticketReferrerBonusPercent,
                )
            )
            activity?.let {
                userReferralService.copyReferralLink(it) {
                    // The check icon is set from the service's callback and is never reset here,
                    // so it stays for the life of this view.
                    binding.referralCopyLinkButton.setIconResource(R.drawable.ic_check_vector)
                }
            }
        }
    }
}
