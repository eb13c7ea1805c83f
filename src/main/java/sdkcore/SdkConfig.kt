package sdkcore

import app.net.ApiClient

/**
 * Every flag defaults to off and both client settings default to an empty Config with no extra
 * clients.
 */
open class SdkConfig(
    crashlyticsEnabled: Boolean = false,
    cloudLogsEnabled: Boolean = false,
    analyticsEnabled: Boolean = false,
    val segmentAppId: String = "",
    val defaultHttpClientConfig: ApiClient.Config = ApiClient.Config(),
    val additionalHttpClients: Map<String, ApiClient.Config>? = null
) {

    val isCrashlyticsEnabled = crashlyticsEnabled

    val isAnalyticsEnabled = analyticsEnabled

    /**
     * Kept private, so only this class can read the cloud logs flag.
     */
    private val isCloudLogsEnabled = cloudLogsEnabled

    companion object {
        private const val UPGRADE_REQUIRED = 426

        /**
         * The app's configuration: the default client and the "ticketBooking" client, both on
         * the backend's base URL. The system property insurance.api.baseUrl replaces that URL, for
         * example with the address of a local stand-in. A new instance is built on each read.
         * Both clients open the update screen when the backend answers 426, Upgrade Required.
         */
        val DEFAULT: SdkConfig
            get() {
                val baseUrl = System.getProperty("insurance.api.baseUrl", "https://api.insurer.example/api/")
                return SdkConfig(
                    defaultHttpClientConfig = ApiClient.Config(name = "default", baseUrl = baseUrl, appUpdateHttpCode = UPGRADE_REQUIRED),
                    additionalHttpClients = mapOf("ticketBooking" to ApiClient.Config(name = "ticketBooking", baseUrl = baseUrl, appUpdateHttpCode = UPGRADE_REQUIRED))
                )
            }
    }
}
