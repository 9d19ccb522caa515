/*
 * Declares the credential-service calls: sending an invitation token, a form login and a user-info
 * lookup, each returning an unexecuted Retrofit Call aimed at a caller-built @Url.
 */
package br.com.obnelia.batepapo.model.business

import br.com.obnelia.batepapo.model.bean.bpm.InvitationBean
import br.com.obnelia.batepapo.model.bean.subscriber.SubscriberBean
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface CredentialServiceAPI {
    
    /**
     * This Content-Type overrides whatever media type the RequestBody was built with, so the token
     * is labelled as JSON.
     */
    @Headers("Content-Type: application/json",
            "Origin: https://credential.chat.example")
    @POST
    fun invite(@Url url: String, @Body jsonToken: RequestBody): Call<InvitationBean>
    
    /**
     * The fixed Origin, Referer and Accept headers are sent alongside the per-call x-from-id and
     * User-Agent values. A User-Agent passed here stands in place of OkHttp's default one.
     */
    @FormUrlEncoded
    @Headers("Origin: http://android.app.chat.example",
            "Referer: http://android.app.chat.example",
            "Accept: application/json")
    @POST
    fun loginBPM(@Url url: String,
                 @Field("username") username: String,
                 @Field("password") password: String,
                 @Field("token") token: String,
                 @Header("x-from-id") xFromId: String,
                 @Header("User-Agent") userAgent: String): Call<SubscriberBean>
    
    @Headers("Origin: http://android.app.chat.example",
            "Referer: http://android.app.chat.example",
            "Accept: application/json")
    /**
     * Authorization is nullable and is omitted when null, while token always travels in the query
     * string.
     */
    @GET
    fun userInfoBPM(@Url url: String,
                    @Query("token") token: String,
                    @Header("Authorization") authorization: String?,
                    @Header("x-from-id") xFromId: String,
                    @Header("User-Agent") userAgent: String): Call<SubscriberBean>
}
