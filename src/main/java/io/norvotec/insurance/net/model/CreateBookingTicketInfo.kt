package io.norvotec.insurance.net.model

import io.norvotec.insurance.model.TicketPassenger

import com.google.gson.annotations.SerializedName

/***
 * Used for sending a request to the backend to book (purchase/pay) a ticket
 * @param sessionId an UUID identifying the ticket search session in which the provided passengers are relevant
 * @param passengers a List of the travellers/passengers who should be on the ticket
 * @param billingInformation information to be used for billing (if different than the ones of the passengers)
 * @param bookingOptions additional options that may be available for some offers
 */
class CreateBookingTicketInfo(
    @SerializedName("sessionId")
    val sessionId: String,
    @SerializedName("passengers")
    val passengers: List<TicketPassenger>,
    @SerializedName("billingInformation")
    val billingInformation: Any? = null,
    @SerializedName("bookingOptions")
    val bookingOptions: Any? = null
)
