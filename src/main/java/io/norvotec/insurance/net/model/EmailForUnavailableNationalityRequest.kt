package io.norvotec.insurance.net.model

import w6.c

/**
 * Email is required, while nationality may be null when not known.
 */
class EmailForUnavailableNationalityRequest(
    @c("email")
    val email: String,
    @c("nationality")
    val nationality: String?
)
