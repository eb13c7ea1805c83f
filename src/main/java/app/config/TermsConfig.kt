/*
 * Holds one remote-config string that selects the Terms and Conditions screen design; init binds
 * it to the given provider.
 */
package app.config

import app.remoteconfig.ConfigProvider as RemoteConfigProvider
import app.remoteconfig.RemoteConfigValue

object TermsConfig {

    fun init(provider: RemoteConfigProvider) { termsVariant.attach(provider) }

    val termsVariant = object : RemoteConfigValue.StringValue {
        private val description = "A value used to decide whether to show STANDARD or COMMUNITY design for Terms and Conditions screen"

        override fun getKey() = "terms_variant"

        override fun getDefaultValue() = "STANDARD"

        // Only STANDARD and COMMUNITY are listed as allowed, and the default STANDARD is one of
        // them.
        override fun getAllowedValues(): List<String> = listOf("STANDARD", "COMMUNITY")
    }
}
