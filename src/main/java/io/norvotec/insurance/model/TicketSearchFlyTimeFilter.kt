/*
 * Time-of-day slots used by the departure and arrival filters.
 */
package io.norvotec.insurance.model

enum class TicketSearchFlyTimeFilter {
    MORNING, AFTERNOON, EVENING;
}
