/*
 * User property "default_payment_method", holding the text that the payment method's toString
 * returns.
 */
package app.analytics2

import app.analytics.UserProperty
import io.norvotec.insurance.model.PaymentMethod

class PaymentMethodProperty(paymentMethod: PaymentMethod) : UserProperty("default_payment_method", paymentMethod.toString())
