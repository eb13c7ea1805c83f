/*
 * Fetches quotes as a map from integer keys to BigDecimal amounts, sending the Authorization
 * header.
 */
package app.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import java.math.BigDecimal

interface QuotesApi {

    @GET("quotes")
    fun getQuotes(
        @Header("Authorization") deviceId: String,
    ): Call<HashMap<Int, BigDecimal>>

}
