/*
 * Tests whether a location's resolved code is among TicketSearchAutoCompleteCity.dubaiCodes.
 */
@file:JvmName("TicketSearchKt")

package io.norvotec.insurance.model

fun TicketSearchAutoCompleteLocation.isInDubai(): Boolean =
    this.getCode() in TicketSearchAutoCompleteCity.dubaiCodes
