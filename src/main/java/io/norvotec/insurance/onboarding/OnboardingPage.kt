package io.norvotec.insurance.onboarding

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import io.norvotec.insurance.R

/**
 * The onboarding pages. A page shows titleText and subtitleText when they are set (the referral
 * page gets them from the user's bonuses), otherwise its string resources; the name is the screen
 * name sent to analytics.
 */
enum class OnboardingPage(
    @StringRes val titleRes: Int,
    @StringRes val subtitleRes: Int,
    @DrawableRes val imageRes: Int,
    @ColorRes val backgroundColor: Int
) {
    /**
     * The constant name is the analytics screen name, so renaming a page changes what is reported.
     */
    OB4_DUBAI(
        R.string.onboarding_dubai_title, R.string.onboarding_dubai_subtitle,
        R.drawable.artwork_tickets, R.color.window_background
    ),
    OB4_PAY_IF_OK(
        R.string.onboarding_pay_if_ok_title, R.string.onboarding_pay_if_ok_subtitle,
        R.drawable.artwork_people_money, R.color.window_background
    ),
    OB4_PAY_IF_OK_2(
        R.string.onboarding_pay_if_ok_2_title, R.string.onboarding_pay_if_ok_2_subtitle,
        R.drawable.artwork_chart, R.color.window_background
    ),
    OB4_CANCELLATION_POLICY(
        R.string.onboarding_cancellation_policy_title, R.string.onboarding_cancellation_policy_subtitle,
        R.drawable.artwork_compensation_off, R.color.window_background
    ),
    /**
     * The only page drawn on selected_background; all others use window_background.
     */
    OB4_REFERRAL(
        R.string.onboarding_referral_title, R.string.onboarding_referral_subtitle,
        R.drawable.artwork_bonus_win, R.color.selected_background
    ),
    OB4_GET_NOTIFIED(
        R.string.onboarding_get_notified_title, R.string.onboarding_get_notified_subtitle,
        R.drawable.onboarding_artwork_reminder, R.color.window_background
    );

    /**
     * Enum constants exist once per process, so a text set here stays on this page for every later
     * screen that shows it, until it is set again.
     */
    var titleText: String? = null

    var subtitleText: String? = null
}
