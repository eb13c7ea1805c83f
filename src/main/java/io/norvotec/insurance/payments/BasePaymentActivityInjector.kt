package io.norvotec.insurance.payments

import app.flights.BookingFlow

/**
 * Sets the fields of BasePaymentActivity that DaggerAppComponent fills, one static call per field.
 */
object BasePaymentActivityInjector {
    /**
     * The field is bookingService and holds the BookingFlow.
     */
    @JvmStatic
    fun injectBookingFlow(instance: BasePaymentActivity, bookingService: BookingFlow) {
        instance.bookingService = bookingService
    }
}
