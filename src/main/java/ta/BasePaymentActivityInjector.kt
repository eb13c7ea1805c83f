package ta

import app.flights.BookingFlow
import io.norvotec.insurance.payments.BasePaymentActivity

/**
 * Sets the fields of BasePaymentActivity that DaggerAppComponent fills, one static call per field.
 */
object BasePaymentActivityInjector {
    @JvmStatic
    fun injectBookingFlow(instance: BasePaymentActivity, bookingService: BookingFlow) {
        instance.bookingService = bookingService
    }
}
