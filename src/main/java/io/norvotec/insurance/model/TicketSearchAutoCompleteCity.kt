/*
 * A city location whose type is set to CITY on creation; the companion holds Dubai's two airport
 * codes and builds a fresh Dubai city each call.
 */
package io.norvotec.insurance.model

class TicketSearchAutoCompleteCity : TicketSearchAutoCompleteLocation() {
    init {
        type = TicketSearchLocationType.CITY
    }

    companion object {
        val dubaiCodes = setOf("DXB", "DWC")

        fun dubai() = TicketSearchAutoCompleteCity().apply {
            name = "Dubai"
            actualCode = "DXB"
            countryCode = "AE"
            countryName = "United Arab Emirates"
        }
    }
}
