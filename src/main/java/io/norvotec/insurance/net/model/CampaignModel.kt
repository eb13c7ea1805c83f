/*
 * Data class with one non-null campaignIdentifier, so two instances are equal when identifiers
 * match.
 */
package io.norvotec.insurance.net.model

data class CampaignModel(
    /**
     * campaign identifier
     */
    val campaignIdentifier: String
)
