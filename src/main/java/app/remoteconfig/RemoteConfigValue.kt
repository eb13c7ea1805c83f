package app.remoteconfig

import java.math.BigDecimal

/**
 * Class representing a remote config value
 *
 * @param T The type of value
 */
interface RemoteConfigValue<T : Any> {

    /** The name of the key in the backend */
    fun getKey(): String
    /** The default value if there is an error */
    fun getDefaultValue(): T
    /** The method to parse the string value from the backend to the correct type */
    val parser: (value: String) -> T?

    /**
     * Until attach is called, value returns default. The provider is kept per key.
     */
    fun attach(provider: ConfigProvider) {
        providers[getKey()] = provider
    }

    /** Get the current value from the backend */
    val value: T get() =
        providers[getKey()]?.getValue(getKey()).parseValue()

    /**
     * A null string, a null parse, or a value outside allowedValues all give default.
     */
    private fun String?.parseValue(): T {
        val value = this
        val default = getDefaultValue()
        if (value == null) {
            return default
        }

        val parsedValue = parser(value)
        val allowedValues = getAllowedValues()
        return if (allowedValues != null) {
            if (parsedValue != null && parsedValue in allowedValues) {
                parsedValue
            } else {
                default
            }
        } else {
            // With no allowedValues, only a null parse falls back to default.
            parsedValue ?: default
        }
    }

    /**
     * Get the allowed values for this config
     * if the parsed value is not in this list
     * the default value will be used instead
     *
     * @return The allowed values or null
     */
    fun getAllowedValues(): List<T>? = null

    companion object {
        internal val providers = mutableMapOf<String, ConfigProvider>()
    }

    /** Config string value */
    interface StringValue : RemoteConfigValue<String> {
        object StringParser : Function1<String, String> {
            override fun invoke(value: String) = value
        }
        override val parser: (String) -> String get() = StringParser
    }

    /** Config boolean value */
    interface BooleanValue : RemoteConfigValue<Boolean> {
        object BooleanParser : Function1<String, Boolean> {
            /**
             * Any text other than "true" (case ignored) parses to false, never to default. For
             * example, "yes" gives false.
             */
            override fun invoke(value: String) = value.toBoolean()
        }
        override val parser: (String) -> Boolean get() = BooleanParser
    }

    /** Config long value */
    interface LongValue : RemoteConfigValue<Long> {
        object LongParser : Function1<String, Long?> {
            /**
             * Non-numeric or out-of-range text gives null and thus default. For example, "12a"
             * gives default.
             */
            override fun invoke(value: String): Long? = value.toLongOrNull()
        }
        override val parser: (String) -> Long? get() = LongParser
    }

    /** Config arbitrary precision decimal value */
    interface DecimalValue : RemoteConfigValue<BigDecimal> {
        object BigDecimalParser : Function1<String, BigDecimal?> {
            /**
             * Malformed text gives null and thus default. For example, "1.50" parses with scale 2.
             */
            override fun invoke(value: String): BigDecimal? = try {
                BigDecimal(value)
            } catch (e: NumberFormatException) {
                null
            }
        }
        override val parser: (String) -> BigDecimal? get() = BigDecimalParser
    }
}
