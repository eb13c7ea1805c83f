package infomessage

import android.content.Context
import app.dialog.MessageContent
import app.util.CurrencyFormatter
import io.norvotec.insurance.R
import io.norvotec.insurance.message.InfoMessageActivity
import io.norvotec.insurance.model.Currency
import java.math.BigDecimal

/**
 * Opens the info message about the ticket discount the user earned by inviting friends.
 */
fun InfoMessageActivity.Companion.showTicketReferralInfo(context: Context, discountPercent: Int) = start(
    MessageContent(
        imageRes = R.drawable.artwork_tickets,
        title = context.getString(R.string.referral_ticket_discount_short_title_format, discountPercent),
        text = context.getString(R.string.referral_ticket_discount_text_format, discountPercent)
    ),
    context
)

/**
 * Opens the info message about the referral bonus added to the user's next payout.
 */
fun InfoMessageActivity.Companion.showReferralBonus(context: Context, currency: Currency, amount: BigDecimal) {
    // Formatted once in the given currency, so title and text show the same string.
    val formattedAmount = CurrencyFormatter.formatCurrency(currency, amount, context)
    start(
        MessageContent(
            imageRes = R.drawable.artwork_bonus_win,
            title = context.getString(R.string.referral_bonus_short_title_format, formattedAmount),
            text = context.getString(R.string.referral_bonus_short_text_format, formattedAmount)
        ),
        context
    )
}

/**
 * Opens the info message about the bonus the user won on a trip.
 */
fun InfoMessageActivity.Companion.showBonusWin(context: Context, currency: Currency, amount: BigDecimal) {
    // Same artwork and title format as showReferralBonus; only the text resource differs, so the
    // two messages look alike apart from the body.
    val formattedAmount = CurrencyFormatter.formatCurrency(currency, amount, context)
    start(
        MessageContent(
            imageRes = R.drawable.artwork_bonus_win,
            title = context.getString(R.string.referral_bonus_short_title_format, formattedAmount),
            text = context.getString(R.string.trip_details_bonus_win_text, formattedAmount)
        ),
        context
    )
}
