/*
 * An airport location that adds nothing to the base type.
 */
package io.norvotec.insurance.model

class TicketSearchAutoCompleteAirport : TicketSearchAutoCompleteLocation()
