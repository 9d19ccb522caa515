/*
 * Declares the Retrofit calls for the chat service: token exchange, joining and quitting rooms,
 * geolocated search and rooms, nick checks, blocking, stats and session upkeep. Each method takes
 * its full target through @Url, so callers build every address. Each returns an unexecuted Call
 * that the caller must run with execute or enqueue. Nullable fields, queries and headers are left
 * out of the request when null.
 */
package br.com.obnelia.batepapo.model.business

import br.com.obnelia.batepapo.model.bean.geo.InvitesValidateList
import br.com.obnelia.batepapo.model.bean.geo.SearchGeoUserBean
import br.com.obnelia.batepapo.model.bean.login.AuthBean
import br.com.obnelia.batepapo.model.bean.login.UserProfileBean
import br.com.obnelia.batepapo.model.bean.node.NodeBean
import br.com.obnelia.batepapo.model.bean.revalidate.SessionRevalidateRequestBean
import br.com.obnelia.batepapo.model.bean.room.JoinGeoRoomBean
import br.com.obnelia.batepapo.model.bean.room.JoinRoomBean
import br.com.obnelia.batepapo.model.bean.room.JoinTokenBean
import br.com.obnelia.batepapo.model.bean.stats.StatsBean
import br.com.obnelia.batepapo.model.bean.subscriber.SubscriberBean
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url
import java.util.Date

interface BPServiceAPI {
    /**
     * Sends the OAuth 2.0 authorization-code exchange as a form. When a Kotlin caller omits them,
     * grant_type and redirect_uri take the fixed defaults, and the standard expects redirect_uri
     * to match the one used when the code was issued. The date header defaults to a Date taken at
     * call time.
     */
    @FormUrlEncoded
    @POST
    fun getAuthToken(@Url url: String,
                     @Header("date") date: Date = Date(),
                     @Field("code") code: String,
                     @Field("client_secret") clientSecret: String,
                     @Field("client_id") clientId: String,
                     @Field("redirect_uri") redirectUri: String = "chat-callback://login",
                     @Field("grant_type") grantType: String = "authorization_code"): Call<AuthBean>
    
    @GET
    fun getSubscriberForProduct(@Url url: String): Call<SubscriberBean>
    
    /**
     * Each element of nodes becomes its own nodeId query pair, so listOf(3, 7) yields
     * nodeId=3&nodeId=7, and an empty list adds no nodeId at all.
     */
    @GET
    fun invitesValidate(@Url url: String, @Query("nodeId") nodes: List<Int>): Call<InvitesValidateList>
    
    @GET
    fun joinToken(@Url url: String): Call<JoinTokenBean>
    
    /**
     * captchaToken, captchaText, ticket and mcap are dropped from the form when null, and the
     * X-Validation header is sent only when a value is passed.
     */
    @FormUrlEncoded
    @POST
    fun joinRoom(@Url url: String,
                 @Field("nick") nick: String,
                 @Field("color") color: String,
                 @Field("useUserImage") useUserImage: Boolean,
                 @Field("useVipNick") useVipNick: Boolean,
                 @Field("showDescription") showDescription: Boolean,
                 @Field("captchaToken") captchaToken: String?,
                 @Field("captchaText") captchaText: String?,
                 @Field("ticket") ticket: String?,
                 @Field("mcap") mcap: Boolean?,
                 @Header("X-Validation") validation: String? = null): Call<JoinRoomBean>
    
    /**
     * The response is streamed instead of buffered, so the caller must read and close the
     * ResponseBody itself. Asking for identity encoding stops OkHttp from requesting gzip, so the
     * body arrives uncompressed.
     */
    @FormUrlEncoded
    @POST
    @Headers("Accept: application/x-javascript", "Accept-Encoding: identity")
    @Streaming
    fun listenRequests(@Url url: String,
                       @Field("nick") nick: String,
                       @Field("latitude") latitude: String,
                       @Field("longitude") longitude: String): Call<ResponseBody>
    
    @FormUrlEncoded
    @POST
    fun loginRoom(@Url url: String,
                  @Field("username") username: String,
                  @Field("password") password: String): Call<SubscriberBean>
    
    @GET
    fun node(@Url url: String): Call<NodeBean>
    
    /**
     * Each token becomes a separate roomToken form entry, so every listed room is quit in one
     * request.
     */
    @FormUrlEncoded
    @POST
    fun quitAllRooms(@Url url: String, @Field("roomToken") tokens: List<String>): Call<String>
    
    @FormUrlEncoded
    @POST
    fun quitRoom(@Url url: String, @Field("roomToken") roomToken: String): Call<String>
    
    /**
     * The coordinates go out as Float query values, and distance is sent under the name
     * minDistance, not under its Kotlin parameter name.
     */
    @GET
    fun searchGeoUser(@Url url: String,
                      @Query("latitude") latitude: Float,
                      @Query("longitude") longitude: Float,
                      @Query("minDistance") distance: Int): Call<List<SearchGeoUserBean>>
    
    @GET
    fun stats(@Url url: String): Call<StatsBean>
    
    /**
     * The RequestBody is sent as given, with its own content type, since no converter or
     * Content-Type annotation applies to it.
     */
    @POST
    fun userInfoRoom(@Url url: String, @Body body: RequestBody): Call<SubscriberBean>
    
    @FormUrlEncoded
    @POST
    fun validateNick(@Url url: String,
                     @Field("nick") nick: String,
                     @Field("nodeId") nodeId: String): Call<String>
    
    @POST
    fun logout(@Url url: String): Call<String>
    
    @PUT
    fun sessionRevalidate(@Url url: String, @Body request: SessionRevalidateRequestBean): Call<String>
    
    @GET
    fun getUserProfile(@Url url: String, @Header("X-Request-Id") requestId: String): Call<UserProfileBean>
    
    @GET
    fun joinGeoToken(@Url url: String): Call<JoinTokenBean>
    
    /**
     * Every guest id becomes its own guestId field. As in joinRoom, null captcha, ticket, color
     * and mcap values are left out, and X-Validation is optional.
     */
    @FormUrlEncoded
    @POST
    fun joinGeoRoom(@Url url: String,
                    @Field("guestId") guests: List<String>,
                    @Field("senderId") senderId: String,
                    @Field("captchaToken") captchaToken: String?,
                    @Field("captchaText") captchaText: String?,
                    @Field("ticket") ticket: String?,
                    @Field("color") color: String?,
                    @Field("useUserImage") useUserImage: Boolean,
                    @Field("mcap") mcap: Boolean?,
                    @Header("X-Validation") validation: String? = null):Call<JoinGeoRoomBean>
    
    /**
     * The wire names differ from the Kotlin ones: roomToken goes out as sendToken and nickName as
     * recipient, and text is omitted unless lastMessage is given.
     */
    @FormUrlEncoded
    @POST
    fun blockUser(@Url url: String,
                  @Field("sendToken") roomToken: String,
                  @Field("recipient") nickName: String,
                  @Field("text") lastMessage: String? = null): Call<ResponseBody>
    
    @FormUrlEncoded
    @POST
    fun unblockUser(@Url url: String,
                    @Field("sendToken") roomToken: String,
                    @Field("recipient") nickName: String): Call<ResponseBody>
    
    @GET
    fun checkIfTuringIsActive(@Url url: String): Call<ResponseBody>

}
