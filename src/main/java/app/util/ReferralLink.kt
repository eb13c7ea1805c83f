/*
 * Sorts an incoming link into one LinkType, and exposes either the full URL or a referral id
 * depending on that type.
 */
package app.util

import android.net.Uri

class ReferralLink(private val linkUri: Uri) {
    /**
     * Order matters: a path match on DUBAI_LINK_URL_PART wins over any query, and agency wins over
     * user. Anything else, including a link with no query, is INSTALL_CAMPAIGN.
     */
    val type: LinkType = when {
        linkUri.path?.contains(DUBAI_LINK_URL_PART) == true -> LinkType.DUBAI_LINK
        linkUri.encodedQuery?.contains(AGENCY_REFERRAL_QUERY_PARAM) == true -> LinkType.AGENCY_REFERRAL
        linkUri.encodedQuery?.contains(USER_REFERRAL_QUERY_PARAM) == true -> LinkType.USER_REFERRAL
        else -> LinkType.INSTALL_CAMPAIGN
    }

    /**
     * Only install-campaign and DUBAI_LINK links give the full URL; referral types return null.
     */
    val linkUrl : String?
        get() = when (type) {
            LinkType.INSTALL_CAMPAIGN, LinkType.DUBAI_LINK -> linkUri.toString()
            else -> null
        }

    /**
     * The prefix is removed from the whole encoded query, so "agency-referral=abc" gives "abc". If
     * another parameter comes first, the prefix stays and the full query is returned.
     */
    val referralId: String?
        get() = when (type) {
            LinkType.AGENCY_REFERRAL -> linkUri.encodedQuery?.removePrefix(AGENCY_REFERRAL_PARAM)
            LinkType.USER_REFERRAL -> linkUri.encodedQuery?.removePrefix(USER_REFERRAL_PARAM)
            else -> null
        }

    companion object {
        private const val DUBAI_LINK_URL_PART = "dubait"
        private const val AGENCY_REFERRAL_QUERY_PARAM = "agency-referral"
        private const val AGENCY_REFERRAL_PARAM = "$AGENCY_REFERRAL_QUERY_PARAM="
        private const val USER_REFERRAL_QUERY_PARAM = "referral-link-id"
        private const val USER_REFERRAL_PARAM = "$USER_REFERRAL_QUERY_PARAM="
    }

    enum class LinkType {
        INSTALL_CAMPAIGN, AGENCY_REFERRAL, USER_REFERRAL, DUBAI_LINK
    }
}
