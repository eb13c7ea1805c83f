/*
 * Lists permission states, each rendered as a lower-case string for event values.
 */
package app.analytics.events

enum class PermissionState {
    ALLOWED,
    REQUEST,
    NOT_ALLOWED;

    /**
     * ServiceOffOpenedEvent stores this lower-case text, not the constant name.
     */
    override fun toString() = when (this) {
        ALLOWED -> "allowed"
        REQUEST -> "request"
        NOT_ALLOWED -> "not_allowed"
    }
}
