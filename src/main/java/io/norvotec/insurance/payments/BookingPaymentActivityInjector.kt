/*
 * Each method stores one service reference in a field of the given BookingPaymentActivity. The
 * three fields are distinct, so the calls may come in any order, and a repeated call overwrites.
 */
package io.norvotec.insurance.payments

import app.analytics.AnalyticsTracker
import app.flights.PaymentsService
import app.flights.TicketsService

/**
 * Sets the fields of BookingPaymentActivity that DaggerAppComponent fills, one static call per field.
 */
object BookingPaymentActivityInjector {
    /**
     * Sets paymentsService; nothing is validated here.
     */
    @JvmStatic
    fun injectPaymentsService(instance: BookingPaymentActivity, paymentsService: PaymentsService) {
        instance.paymentsService = paymentsService
    }

    @JvmStatic
    fun injectTicketsService(instance: BookingPaymentActivity, ticketsService: TicketsService) {
        instance.ticketsService = ticketsService
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: BookingPaymentActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}
