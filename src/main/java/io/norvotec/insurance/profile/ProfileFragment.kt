/*
 * Shows a user's profile as two optional groups: referral, invite and login cards, and a settings
 * list. Each group is switched on by a boolean argument. The user is read from the argument bundle
 * once the view exists, or is given later through setUser, which writes it back to the bundle and
 * redraws when a view is present. updateContent picks which bind methods run. Those methods set
 * visibility and text and send each click to the optional listener, which does the actual
 * navigation.
 */
package io.norvotec.insurance.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.ui.extensions.fragmentBindingLifecycle
import app.ui.extensions.nullableFragmentViewLifecycle
import app.util.CurrencyFormatter
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as setClickListener
import io.norvotec.insurance.R
import app.binding.FragmentProfileBinding
import io.norvotec.insurance.model.Currency
import io.norvotec.insurance.model.User
import io.norvotec.insurance.model.UserReferralBonusType
import io.norvotec.insurance.model.getTotalReferralBonus
import io.norvotec.insurance.model.getTotalTicketReferralDiscountPercent
import java.math.BigDecimal

class ProfileFragment : Fragment() {

    private var user: User? = null

    /**
     * Used only on paths reached after the view exists: onViewCreated, and setUser behind its view
     * check.
     */
    private val binding by fragmentBindingLifecycle(FragmentProfileBinding::bind)

    /**
     * May be null. setViewClickable then does nothing.
     */
    private val contentRoot: View? by nullableFragmentViewLifecycle(R.id.profile_content_root)

    /**
     * Each click handler reads this when the click happens, so it can be set or swapped after the
     * cards are bound. While it is null, clicks do nothing.
     */
    var listener: Listener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The safe cast gives null when the key is missing or holds another type. In that case
        // updateContent only toggles the two containers.
        val user = arguments?.getSerializable("io.norvotec.constant.ARG_KEY_USER") as? User

        updateContent(user)
    }

    private fun updateContent(user: User?) {
        // A missing key counts as enabled. A fragment with no arguments bundle gets null here,
        // fails the == true check, and hides the container. When user is null, the container is
        // shown, but its cards are not bound and keep whatever state they already had.
        if (arguments?.getBoolean("io.norvotec.constant.ARG_KEY_CARDS_ENABLED", true) == true) {
            user?.run {
                bindReferralCards(this)
                bindInviteCard(this)
                bindLoginCard(this)
            }
            binding.profileCardsContainer.isVisible = true
        } else {
            binding.profileCardsContainer.isVisible = false
        }

        if (arguments?.getBoolean("io.norvotec.constant.ARG_KEY_SETTINGS_ENABLED", true) == true) {
            user?.run {
                setupSettings(this)
            }
            binding.profileSettingsContainer.isVisible = true
        } else {
            binding.profileSettingsContainer.isVisible = false
        }
    }

    private fun bindInviteCard(user: User) {
        // The invite card is the alternative to a ticket referrer bonus the user already has, so
        // it is hidden when such a bonus exists.
        val userReferralTicketBonus = user.userReferralBonuses
            ?.firstOrNull { it.type == UserReferralBonusType.REFERRER_TICKET }

        if (userReferralTicketBonus == null) {
            // If the percent is null, or there is no context, the card is still shown but its text
            // is left unchanged.
            user.ticketReferrerBonusPercent?.let { bonusPercent ->
                context?.let {
                    binding.profileCardInvite.text = it.getString(
                        R.string.profile_card_invite_text_format,
                        user.ticketReferrerNeededReferralsCount,
                        bonusPercent.toInt()
                    )
                }
            }

            binding.profileCardInvite.isVisible = true

            binding.profileCardInvite.setClickListener(this) {
                listener?.onInviteClick()
            }
        } else {
            binding.profileCardInvite.isVisible = false
        }
    }

    private fun bindLoginCard(user: User) {
        if (user.isLoggedIn) {
            binding.profileCardLogin.isVisible = false
        } else {
            binding.profileCardLogin.isVisible = true
            binding.profileCardLogin.setClickListener(this) {
                listener?.onLoginClick()
            }
        }
    }

    private fun bindReferralCards(user: User) {
        // Returns before any totals are computed, so both referral cards stay hidden for a null or
        // empty list. The invite and login cards are bound separately afterwards.
        if (user.userReferralBonuses.isNullOrEmpty()) {
            binding.profileCardReferralBonus.isVisible = false
            binding.profileCardTicketReferralBonus.isVisible = false
            return
        }

        val referralBonus = user.userReferralBonuses.getTotalReferralBonus(false)

        // Only a positive total shows the card. A total of zero, for example, hides it. The same
        // formatted EUR amount fills both the title and the text.
        referralBonus.takeIf { it > BigDecimal.ZERO }?.let { bonus ->
            context?.let {
                val amount = CurrencyFormatter.formatCurrency(Currency.EUR, bonus, it)
                binding.profileCardReferralBonus.title =
                    getString(R.string.referral_bonus_short_title_format, amount)
                binding.profileCardReferralBonus.text =
                    getString(R.string.referral_bonus_short_text_format, amount)
            }

            binding.profileCardReferralBonus.setClickListener(this) {
                listener?.onReferralBonusClick()
            }
            binding.profileCardReferralBonus.isVisible = true
        } ?: run {
            binding.profileCardReferralBonus.isVisible = false
        }

        // Same pattern as the bonus card. A percent of 0 or below hides the ticket discount card.
        // A percent of 10 shows it, with 10 in both strings.
        user.userReferralBonuses.getTotalTicketReferralDiscountPercent(false).takeIf { it > 0 }
            ?.let { percent ->
                context?.let {
                    binding.profileCardTicketReferralBonus.title = getString(
                        R.string.referral_ticket_discount_short_title_format, percent
                    )
                    binding.profileCardTicketReferralBonus.text = getString(
                        R.string.referral_ticket_discount_text_format, percent
                    )
                }

                binding.profileCardTicketReferralBonus.setClickListener(this) {
                    listener?.onTicketReferralClick()
                }
                binding.profileCardTicketReferralBonus.isVisible = true
            } ?: run {
            binding.profileCardTicketReferralBonus.isVisible = false
        }
    }

    private fun setupSettings(user: User) {
        // Highlights the payment setting when the user has no valid active payment method. Logout
        // is offered only to a logged-in user.
        binding.profileSettingEditPayment.setHighlighted(!user.hasValidActivePaymentMethod())
        binding.profileSettingLogout.isVisible = user.isLoggedIn

        binding.profileSettingEditGeneralInfo.setClickListener(this) {
            listener?.onEditGeneralInfoClick()
        }
        binding.profileSettingEditPayment.setClickListener(this) {
            listener?.onEditPaymentClick()
        }
        binding.profileSettingEditPreferences.setClickListener(this) {
            listener?.onEditPreferencesClick()
        }
        binding.profileSettingSuggestion.setClickListener(this) {
            listener?.onSuggestionClick()
        }
        binding.profileSettingRateUs.setClickListener(this) {
            listener?.onRateUsClick()
        }
        binding.profileSettingPrivacy.setClickListener(this) {
            listener?.onPrivacyClick()
        }
        binding.profileSettingTerms.setClickListener(this) {
            listener?.onTermsClick()
        }
        binding.profileSettingLogout.setClickListener(this) {
            listener?.onLogoutClick()
        }
    }

    /**
     * Stores the user in the arguments so onViewCreated restores it when the view is recreated; a
     * fragment created without arguments keeps no copy there. Content is redrawn at once only
     * while the fragment is added and has a view.
     */
    fun setUser(user: User?) {
        // Without an arguments bundle this write is skipped, so the user is not kept across view
        // recreation.
        arguments?.putSerializable("io.norvotec.constant.ARG_KEY_USER", user)

        this.user = user

        // Before the fragment is added, or after its view is gone, there is nothing to bind to.
        // The user stored in the arguments is drawn later, in onViewCreated.
        if (isAdded && view != null) {
            updateContent(user)
        }
    }

    /**
     * Searches only under the content root. An unknown id, or an absent view, leaves everything as
     * it was.
     */
    fun setViewClickable(id: Int, clickable: Boolean) {
        contentRoot?.findViewById<View>(id)?.isClickable = clickable
    }

    companion object {

        /**
         * The factory that fills all three argument keys. Both booleans are stored explicitly, so
         * the defaults in updateContent apply only to bundles built some other way.
         */
        fun newInstance(user: User, cardsEnabled: Boolean, settingsEnabled: Boolean): ProfileFragment {
            val args = Bundle().apply {
                putSerializable("io.norvotec.constant.ARG_KEY_USER", user)
                putBoolean("io.norvotec.constant.ARG_KEY_CARDS_ENABLED", cardsEnabled)
                putBoolean("io.norvotec.constant.ARG_KEY_SETTINGS_ENABLED", settingsEnabled)
            }
            return ProfileFragment().apply { arguments = args }
        }
    }

    /**
     * One callback for each clickable card or setting row. Each is forwarded only when the
     * matching view is visible and was bound.
     */
    interface Listener {
        fun onLoginClick()
        fun onInviteClick()
        fun onPrivacyClick()
        fun onLogoutClick()
        fun onReferralBonusClick()
        fun onTermsClick()
        fun onRateUsClick()
        fun onEditPreferencesClick()
        fun onSuggestionClick()
        fun onEditGeneralInfoClick()
        fun onTicketReferralClick()
        fun onEditPaymentClick()
    }
}
