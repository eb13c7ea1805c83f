/*
 * Lists prompt kinds, each rendered as a lower-case string.
 */
package app.analytics.events

enum class PromptType {
    FIRST_TRIP,
    NOTIFICATION;

    override fun toString() = when (this) {
        FIRST_TRIP -> "first_trip"
        NOTIFICATION -> "notification"
    }
}
