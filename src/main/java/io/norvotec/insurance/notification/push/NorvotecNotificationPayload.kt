/*
 * Adds Gson-mapped screen, flight and trip fields to the push payload base; each stays null when
 * its JSON key is absent.
 */
package io.norvotec.insurance.notification.push

import app.push.Payload as NotificationPayload
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import app.notification.NotificationScreen

open class NorvotecNotificationPayload : NotificationPayload(), Serializable {

    @SerializedName("screen")
    var screen: NotificationScreen? = null

    @SerializedName("flightId")
    var flightId: String? = null

    @SerializedName("tripId")
    var tripId: String? = null
}
