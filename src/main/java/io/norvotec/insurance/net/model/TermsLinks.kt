/*
 * Two mutable, nullable link strings that default to null and can be set later.
 */
package io.norvotec.insurance.net.model

data class TermsLinks(
    var privacyPolicyView: String? = null,
    var termsAndConditionsUrl: String? = null
)
