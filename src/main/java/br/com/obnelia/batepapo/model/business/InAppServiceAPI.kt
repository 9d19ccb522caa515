/*
 * Posts purchase and password-reset requests as raw bodies labelled with a versioned vendor JSON
 * media type.
 */
package br.com.obnelia.batepapo.model.business

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface InAppServiceAPI {
    
    /**
     * The annotated Content-Type overrides the RequestBody's own type. Call<Void> means only the
     * status code matters, and any reply body is discarded.
     */
    @Headers("Content-Type: application/vnd.resource+json;charset=UTF-8",
            "Resource-Version: 1")
    @POST
    fun createPurchase(@Url url: String,
                       @Header("X-Request-Id") uid: String,
                       @Header("Authorization") tempToken: String,
                       @Body body: RequestBody): Call<Void>
    
    @Headers("Content-Type: application/vnd.resource+json;charset=UTF-8",
            "Resource-Version: 1")
    @POST
    fun resetPassword(@Url url: String, @Body body: RequestBody): Call<Any>
    
}
