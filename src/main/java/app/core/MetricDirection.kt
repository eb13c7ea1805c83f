/*
 * Two metric directions, each with the raw string that toString returns.
 */
package app.core

enum class MetricDirection(val rawValue: String) {
    LowerIsBetter("LOWER_IS_BETTER"),
    HigherIsBetter("HIGHER_IS_BETTER");

    override fun toString(): String = rawValue
}
