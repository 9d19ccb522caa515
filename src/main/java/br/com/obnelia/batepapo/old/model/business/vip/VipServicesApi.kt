/*
 * Declares Retrofit HTTP calls for a VIP user's nick, nick colors, description and blocked-message
 * list. Every method takes the full endpoint as a @Url argument, so the path comes from the caller
 * rather than from annotations. Each returns a Call that the caller must execute or enqueue before
 * any request is sent. Request bodies arrive as prebuilt okhttp RequestBody values, so
 * serialization happens before the call. Responses are converted into the bean types by whatever
 * converter the Retrofit instance was built with.
 */
package br.com.obnelia.batepapo.old.model.business.vip

import br.com.obnelia.batepapo.model.bean.room.BlockedMessage
import br.com.obnelia.batepapo.model.bean.vip.user.VipDescriptionBean
import br.com.obnelia.batepapo.model.bean.vip.user.VipDescriptionOptionsBean
import br.com.obnelia.batepapo.model.bean.vip.user.VipNickBean
import br.com.obnelia.batepapo.model.bean.vip.user.VipOptions
import br.com.obnelia.batepapo.model.bean.vip.user.VipUserBean

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

interface VipServicesApi {

    /**
     *
     * VIP NICK
     *
     */

    @GET
    fun getVipUser(@Url url: String): Call<VipUserBean>

    @GET
    fun getVipNick(@Url url: String): Call<VipNickBean>

    @GET
    fun validateNick(@Url url: String, @Query("nick") nick: String): Call<String>

    @GET
    fun getVipNickColors(@Url url: String): Call<List<VipDescriptionOptionsBean>>

    @POST
    fun saveVipNick(@Url url: String, @Body body: RequestBody): Call<VipNickBean>

    @PUT
    fun updateVipNick(@Url url: String, @Body body: RequestBody): Call<VipNickBean>

    @DELETE
    fun deleteVipNick(@Url url: String): Call<ResponseBody>


    /**
     *
     * VIP DESCRIPTION
     *
     */

    @GET
    fun getVipDescription(@Url url: String): Call<VipDescriptionBean>

    @GET
    fun getVipDescriptionOptions(@Url url: String): Call<VipOptions>

    @POST
    fun saveVipDescription(@Url url: String, @Body vipDescription: RequestBody): Call<VipDescriptionBean>

    @PUT
    fun updateVipDescription(@Url url: String, @Body vipDescription: RequestBody): Call<VipDescriptionBean>

    @DELETE
    fun deleteVipDescription(@Url url: String): Call<String>


    /**
     *
     * VIP BLOCKED MESSAGES
     *
     */

    @GET
    fun getVipBlockedMessages(@Url url: String): Call<MutableList<BlockedMessage>>

    @POST
    fun saveVipBlockedMessages(@Url url: String, @Body blockedMessageList: RequestBody): Call<MutableList<BlockedMessage>>

    @HTTP(method = "DELETE", hasBody = true)
    fun deleteVipBlockedMessages(@Url url: String, @Body blockedMessageList: RequestBody): Call<MutableList<BlockedMessage>>
}
