/*
 * Defines demo-flight analytics events, each carrying its exact reported name as a constructor
 * string.
 */
package app.analytics.events

import app.analytics.Event

/** Demo flow analytics events */
enum class DemoFlightEvent(override val eventName: String) : Event {
    OPENED("Demo flight opened"),
    DISMISSED("Demo flight dismissed"),
    FINISHED("Demo flight finished"),

    /**
     * Screen steps share the "Demo flight - " prefix, unlike the three lifecycle events above.
     */
    SCREEN_ADD_FLIGHT("Demo flight - Add flight"),
    SCREEN_SELECT_PAYOUT("Demo flight - Choose payout"),
    SCREEN_SHARE("Demo flight - Share"),
    SCREEN_AGREEMENT("Demo flight - Community agreement"),
    SCREEN_CONGRATS("Demo flight - Congratulations")
}
