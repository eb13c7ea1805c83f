package io.norvotec.insurance.net.model

import com.google.gson.annotations.SerializedName as c

/**
 * Email is required, while nationality may be null when not known.
 */
class EmailForUnavailableNationalityRequest(
    @c("email")
    val email: String,
    @c("nationality")
    val nationality: String?
)
