/*
 * Wraps the Retrofit login and subscriber requests: it exchanges an authorization code for an auth
 * token, loads the subscriber and the user profile, and fetches subscriber data for chat rooms.
 * Each method picks a URL, enqueues one asynchronous call and returns at once, so results arrive
 * later in Retrofit callbacks. When AppSingleton holds a token, the subscriber and room URLs are
 * first passed through loginAuthModel.getProxyUrl. Results reach callers either through the
 * optional feedback lambdas or by being written into the room object passed in.
 */
package br.com.obnelia.batepapo.model.business.subscriber

import android.util.Log
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.bpm.Room
import br.com.obnelia.batepapo.model.bean.config.AppServicesConfigBean
import br.com.obnelia.batepapo.model.bean.config.SocialManagerConfigBean
import br.com.obnelia.batepapo.model.bean.login.AuthBean
import br.com.obnelia.batepapo.model.bean.login.UserProfileBean
import br.com.obnelia.batepapo.model.bean.room.BaseJoinRoomBean
import br.com.obnelia.batepapo.model.bean.subscriber.SubscriberBean
import br.com.obnelia.batepapo.model.bean.subscriber.TokenBean
import br.com.obnelia.batepapo.model.business.BPServiceAPI
import br.com.obnelia.batepapo.model.business.CredentialServiceAPI
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel
import com.fasterxml.jackson.databind.ObjectMapper
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.UUID

/**
 * The mapper is used only to serialize the TokenBean request body in subscriberRoom.
 */
class LoginModel(val api : BPServiceAPI, val bpmApi : CredentialServiceAPI, val mapper: ObjectMapper) {

  companion object {
    @JvmField val TAG : String = LoginModel::class.java.simpleName
  }

  /**
   * The !! on the config fields throws NullPointerException before any request is made if the
   * token URL, auth info, client id or client secret is missing.
   */
  fun getAuthToken(code : String,
                   socialManagerConfigBean: SocialManagerConfigBean,
                   errorFeedback: Function0<Unit>? = null,
                   successFeedback: Function1<AuthBean, Unit>? = null) {

    api.getAuthToken(url = socialManagerConfigBean.uolTokenUrl!!,
                     clientSecret = socialManagerConfigBean.uolAuthInfo?.clientSecret!!,
                     clientId = socialManagerConfigBean.uolAuthInfo?.clientId!!,
                     code = code).enqueue(object : Callback<AuthBean> {
      override fun onFailure(call: Call<AuthBean>, t: Throwable) {
        Log.e(TAG, "Erro na request $call")
        errorFeedback?.invoke()
      }

      override fun onResponse(call: Call<AuthBean>, response: Response<AuthBean>) {
        val body = response.body()
        // Success needs both a 2xx status and a parsed body; an empty 2xx body goes to
        // errorFeedback.
        if (response.isSuccessful && body != null) {
          successFeedback?.invoke(body)
        }
        else {
          errorFeedback?.invoke()
        }
      }
    })
  }

  fun getSubscriberForProduct(loginAuthModel: LoginAuthModel,
                              errorFeedback: Function0<Unit>? = null,
                              successFeedback: Function1<SubscriberBean?, Unit>? = null) {

    var subscriberForProduct: String
    // With a token, renewLogin is sent through the proxy built from the base host; without one,
    // renewLogin is called directly.
    if (AppSingleton.getInstance().hasToken()) {
       subscriberForProduct = loginAuthModel.getProxyUrl("https://ws.chat.example", AppServicesConfigBean.renewLogin)
    } else {
       subscriberForProduct = AppServicesConfigBean.renewLogin
    }

    api.getSubscriberForProduct(subscriberForProduct).enqueue(object : Callback<SubscriberBean>{
      override fun onFailure(call: Call<SubscriberBean>, t: Throwable) {
        Log.e(TAG, "Erro na request $call")
        errorFeedback?.invoke()
      }

      override fun onResponse(call: Call<SubscriberBean>, response: Response<SubscriberBean>) {
        val body = response.body()
        // Unlike getAuthToken, a 2xx with an empty body still counts as success, and null is
        // passed on.
        if (response.isSuccessful) {
          successFeedback?.invoke(body)
        }
        else {
          errorFeedback?.invoke()
        }
      }

    })
  }

  fun getUserProfile(socialManagerConfigBean: SocialManagerConfigBean,
                     errorFeedback: Function0<Unit>? = null,
                     successFeedback: Function1<UserProfileBean?, Unit>? = null) {
    val uolProfileUrl = socialManagerConfigBean.uolProfileUrl
    // A null or blank profile URL makes the call do nothing at all, not even invoke errorFeedback.
    if (uolProfileUrl != null &&
        uolProfileUrl.isNotBlank()) {
        api.getUserProfile(url = uolProfileUrl,
                           requestId = UUID.randomUUID().toString()).enqueue(object : Callback<UserProfileBean> {
            override fun onFailure(call: Call<UserProfileBean>, t: Throwable) {
              errorFeedback?.invoke()
            }

            override fun onResponse(call: Call<UserProfileBean>, response: Response<UserProfileBean>) {
              val body = response.body()
              // Every HTTP response reaches successFeedback, including error statuses, for which
              // the body is usually null.
              successFeedback?.invoke(body)
            }
        })
    }
  }

  fun subscriberBPM(room: Room?, loginAuthModel: LoginAuthModel) {
    var url: String
    if (AppSingleton.getInstance().hasToken()) {
      url = loginAuthModel.getProxyUrl("https://credential.chat.example", AppSingleton.getInstance().remoteConfigBean.bpmConfigBean.credentialInfoToken)
    } else {
      url = AppSingleton.getInstance().remoteConfigBean.bpmConfigBean.credentialInfoToken
    }

    // No request is sent when the room or its token is null.
    if (room?.token != null) {
      // Yields null when AppSingleton has no token, so the call then carries no bearer value.
      val token : String? = AppSingleton.getInstance().token?.let { "Bearer $it" }
      bpmApi.userInfoBPM(url,
                         room.token!!,
                         token,
                         AppSingleton.getInstance().uniqueId,
                         AppSingleton.getInstance().userAgent!!).enqueue(object : Callback<SubscriberBean>{
        override fun onFailure(call: Call<SubscriberBean>, t: Throwable) {
          Log.e(TAG, "Erro na request $call")
        }

        override fun onResponse(call: Call<SubscriberBean>, response: Response<SubscriberBean>) {
          // A failed call or an empty body leaves the room unchanged; failures are only logged.
          response.body()?.let {
            room.subscriber = it.subscriber
            room.limitImages = it.limitImages
            room.counterPhotosSent = it.images
          }
        }

      })
    }
  }

  fun subscriberRoom(room: BaseJoinRoomBean, loginAuthModel: LoginAuthModel) {
    var url: String
    if (AppSingleton.getInstance().hasToken()) {
      url = loginAuthModel.getProxyUrl("https://ws.chat.example", AppServicesConfigBean.userInfoToken)
    } else {
      url = AppServicesConfigBean.userInfoToken
    }

    // The room token is sent twice, once in the JSON body and once in the URL.
    val body = TokenBean(room.roomToken).toJson(mapper)
    val tokenRequestBody = body.toRequestBody("application/json".toMediaTypeOrNull())

    // The configured URL carries a "${token}" placeholder for the room token
    api.userInfoRoom(url.replace("\${token}", room.roomToken),
                     tokenRequestBody).enqueue(object : Callback<SubscriberBean>{
      override fun onFailure(call: Call<SubscriberBean>, t: Throwable) {
        Log.e(TAG, "Erro na request $call")
      }

      override fun onResponse(call: Call<SubscriberBean>, response: Response<SubscriberBean>) {
        // Any response without a body, including HTTP errors, sets room.subscriber to null, while
        // a network failure leaves it untouched.
        room.subscriber = response.body()?.subscriber
      }

    })
  }

}
