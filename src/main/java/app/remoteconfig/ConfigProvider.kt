package app.remoteconfig

/** Provider of remote config values */
interface ConfigProvider {
    /** Fetches and activates the config, then invokes [onSuccess] or [onFail] */
    fun fetchAndActivate(onSuccess: () -> Unit, onFail: () -> Unit)

    /**
     * Get the string value of a config key
     * which will be parsed in [RemoteConfigValue]
     */
    fun getValue(key: String): String
}
