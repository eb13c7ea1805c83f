/*
 * Checks how ReferralLink classifies a Uri: agency or user referral by query parameter, a matching
 * path before any query, and every other link as an install campaign.
 */
package app.util

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReferralLinkTest {

    @Test
    fun agencyAndUserReferralsCarryTheirIds() {
        val agency = ReferralLink(Uri.parse("https://links.example/invite?agency-referral=AG42"))
        val user = ReferralLink(Uri.parse("https://links.example/invite?referral-link-id=u-7"))

        assertEquals(ReferralLink.LinkType.AGENCY_REFERRAL, agency.type)
        assertEquals("AG42", agency.referralId)
        assertNull(agency.linkUrl)
        assertEquals(ReferralLink.LinkType.USER_REFERRAL, user.type)
        assertEquals("u-7", user.referralId)
    }

    @Test
    fun pathMatchWinsOverQueryAndAnythingElseIsACampaign() {
        // The path wins over the agency query, so no referral ID is read.
        val dubai = ReferralLink(Uri.parse("https://links.example/dubait/offer?agency-referral=AG42"))
        val campaign = ReferralLink(Uri.parse("https://links.example/summer?utm=x"))

        assertEquals(ReferralLink.LinkType.DUBAI_LINK, dubai.type)
        assertNull(dubai.referralId)
        assertEquals(ReferralLink.LinkType.INSTALL_CAMPAIGN, campaign.type)
        // A campaign keeps the whole link as its URL.
        assertEquals("https://links.example/summer?utm=x", campaign.linkUrl)
    }
}
