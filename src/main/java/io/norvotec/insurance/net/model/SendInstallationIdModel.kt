package io.norvotec.insurance.net.model

/**
 * The id is non-null, so an installation cannot be registered without it.
 */
data class SendInstallationIdModel(
    val installationId: String
)
