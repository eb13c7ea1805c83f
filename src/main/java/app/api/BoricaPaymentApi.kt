/*
 * Starts initial authorization for a Borica payment with a POST that has no body; the id in the
 * path selects the payment.
 */
package app.api

import io.norvotec.insurance.net.model.BoricaPaymentInitialAuthorization
import retrofit2.Call
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface BoricaPaymentApi {

    @POST("payments/borica/{id}/initial-authorization")
    fun initiateBoricaAuthorization(
        @Header("Authorization") deviceId: String,
        @Path("id") id: String,
    ): Call<BoricaPaymentInitialAuthorization>

}
