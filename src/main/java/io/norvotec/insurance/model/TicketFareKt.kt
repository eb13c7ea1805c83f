/*
 * Builds the display text for a zero additional charge, in the primary price's currency when one
 * is known.
 */
@file:JvmName("TicketFareKt")

package io.norvotec.insurance.model

import android.content.Context

import io.norvotec.insurance.R

import java.math.BigDecimal

import app.util.CurrencyFormatter

fun TicketFareDisplayPrices?.getZeroAdditionalPrimaryPriceString(context: Context): String {
  val currency = this?.primaryPrice?.currency
  // A null receiver or a missing currency gives the bare text 0 instead of a formatted amount.
  val zeroPrice = if (currency != null) {
    CurrencyFormatter.formatCurrency(currency, BigDecimal.ZERO, context)
  } else {
    "0"
  }

  // The zero amount fills the additional-amount format string.
  return context.getString(R.string.additional_amount_format, zeroPrice)
}
