/*
 * Response holding one nullable path string, read from the JSON field named path.
 */
package io.norvotec.insurance.net.model

import com.google.gson.annotations.SerializedName

class BoricaPaymentInitialAuthorization(@SerializedName("path") val path: String?)
