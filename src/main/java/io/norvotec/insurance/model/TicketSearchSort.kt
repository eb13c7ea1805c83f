/*
 * Ways to order search results: by price or by duration.
 */
package io.norvotec.insurance.model

enum class TicketSearchSort {
    PRICE, DURATION
}
