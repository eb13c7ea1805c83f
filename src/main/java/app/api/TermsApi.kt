/*
 * Fetches the terms links with a GET that carries no Authorization header.
 */
package app.api

import io.norvotec.insurance.net.model.TermsLinks
import retrofit2.Call
import retrofit2.http.GET

interface TermsApi {

    @GET("terms")
    fun getTermsLinks(): Call<TermsLinks>

}
