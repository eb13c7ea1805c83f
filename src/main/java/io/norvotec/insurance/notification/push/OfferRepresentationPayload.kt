/*
 * Adds four more nullable, Gson-mapped fields for an offer representation to the base notification
 * payload; the reimbursement is a BigDecimal, so the amount keeps its exact decimal value.
 */
package io.norvotec.insurance.notification.push

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import app.notification.FlightIssueType

class OfferRepresentationPayload : NorvotecNotificationPayload() {

  @SerializedName("caseType")
  var caseType: FlightIssueType? = null

  @SerializedName("destinationCity")
  var destinationCity: String? = null

  @SerializedName("representationId")
  var representationId: String? = null

  @SerializedName("tripReimbursement")
  var tripReimbursement: BigDecimal? = null
}
