package app.remoteconfig

import java.math.BigDecimal

/**
 * Class representing a remote config value
 *
 * @param T The type of value
 */
sealed class RemoteConfigValue<T : Any?> {

    /** The name of the key in the backend */
    abstract val key: String
    /** The default value if there is an error */
    abstract val default: T
    /** The method to parse the string value from the backend to the correct type */
    protected abstract val parser: (value: String) -> T

    /**
     * Until setProvider is called, getValue returns default.
     */
    private var provider: ConfigProvider? = null

    internal fun setProvider(provider: ConfigProvider) {
        this.provider = provider
    }

    /** Get the current value from the backend */
    fun getValue() =
        provider?.getValue(key).parseValue()

    /**
     * A null string, a null parse, or a value outside allowedValues all give default.
     */
    private fun String?.parseValue(): T {
        val value = this
        if (value == null) {
            return default
        }

        val parsedValue = parser(value)
        val allowedValues = allowedValues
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
    open val allowedValues: List<T>? get() = null

    /** Config string value */
    abstract class StringValue : RemoteConfigValue<String>() {
        private object StringParser : Function1<String, String> {
            override fun invoke(value: String) = value
        }
        final override val parser: (String) -> String = StringParser
    }

    /** Config boolean value */
    abstract class BooleanValue : RemoteConfigValue<Boolean>() {
        private object BooleanParser : Function1<String, Boolean> {
            /**
             * Any text other than "true" (case ignored) parses to false, never to default. For
             * example, "yes" gives false.
             */
            override fun invoke(value: String) = value.toBoolean()
        }
        /**
         * This is always null, so BooleanValue accepts any parsed value.
         */
        private val booleanValues: List<Boolean>? = null

        final override val parser: (String) -> Boolean = BooleanParser
        final override val allowedValues get() = booleanValues
    }

    /** Config long value */
    abstract class LongValue : RemoteConfigValue<Long?>() {
        private object LongParser : Function1<String, Long?> {
            /**
             * Non-numeric or out-of-range text gives null and thus default. For example, "12a"
             * gives default.
             */
            override fun invoke(value: String): Long? = value.toLongOrNull()
        }
        final override val parser: (String) -> Long? = LongParser
    }

    /** Config arbitrary precision decimal value */
    abstract class BigDecimalValue : RemoteConfigValue<BigDecimal?>() {
        private object BigDecimalParser : Function1<String, BigDecimal?> {
            /**
             * Malformed text gives null and thus default. For example, "1.50" parses with scale 2.
             */
            override fun invoke(value: String): BigDecimal? = try {
                BigDecimal(value)
            } catch (e: NumberFormatException) {
                null
            }
        }
        final override val parser: (String) -> BigDecimal? = BigDecimalParser
    }
}
