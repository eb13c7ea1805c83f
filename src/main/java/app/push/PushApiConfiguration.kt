/*
 * Supplies the API client and builds the token upload request.
 */
package app.push

import app.net.ApiClient
import retrofit2.Call

interface PushApiConfiguration {
    val config: ApiClient

    fun requestToken(token: String?): Call<Unit>?
}
