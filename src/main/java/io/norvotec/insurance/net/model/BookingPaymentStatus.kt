/*
 * Values of BookingPayment.status, each naming a stage or result of the payment's initial
 * authorization.
 */
package io.norvotec.insurance.net.model

enum class BookingPaymentStatus {
    INITIAL_AUTHORIZATION_REQUESTED,
    INITIAL_AUTHORIZATION_SUCCEEDED,
    INITIAL_AUTHORIZATION_FAILED,
    INITIAL_AUTHORIZATION_CANCELED,
    INITIAL_AUTHORIZATION_CONFIRMED
}
