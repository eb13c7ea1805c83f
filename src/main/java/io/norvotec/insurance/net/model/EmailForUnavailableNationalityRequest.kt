/*
 * Request body pairing a required email with an optional nationality, sent under those JSON names.
 */
package io.norvotec.insurance.net.model

import com.google.gson.annotations.SerializedName

class EmailForUnavailableNationalityRequest(
    @SerializedName("email")
    val email: String,
    @SerializedName("nationality")
    val nationality: String?
)
