/*
 * Country record from JSON whose text form serves as its display label.
 */
package io.norvotec.insurance.model

import com.google.gson.annotations.SerializedName

class TicketResidencyCountry(
    @SerializedName("id") val id: String?,
    @SerializedName("code") val code: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("ticketSalesEnabled") val ticketSalesEnabled: Boolean?,
) {
    /**
     * Uses the name, else the code, else an empty string.
     */
    override fun toString() = name ?: code ?: ""
}
