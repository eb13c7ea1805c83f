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

}
