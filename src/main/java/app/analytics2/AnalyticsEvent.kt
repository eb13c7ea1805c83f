/*
 * User property "terms_variant", holding the terms variant value read when the property is
 * constructed.
 */
package app.analytics2

import app.analytics.UserProperty
import app.config.TermsConfig

class AnalyticsEvent : UserProperty("terms_variant", TermsConfig.termsVariant.value)
