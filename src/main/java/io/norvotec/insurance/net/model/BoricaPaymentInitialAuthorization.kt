package io.norvotec.insurance.net.model

import com.google.gson.annotations.SerializedName as c

/**
 * path is nullable, so callers must check it before using it.
 */
class BoricaPaymentInitialAuthorization(@c("path") val path: String?)
