/*
 * Wraps the VIP web service calls for blocked messages, description options, descriptions, nick
 * colors, the VIP user and the VIP nick. Each one becomes an asynchronous Retrofit request whose
 * outcome is reported through optional callbacks. Request bodies are JSON built from beans with
 * the injected Jackson mapper. Endpoint URLs come from AppServicesConfigBean, and for the user,
 * nick, nick-validation and description-save calls they are routed through
 * LoginAuthModel.getProxyUrl when AppSingleton reports a token. The user and nick calls keep
 * NickVipSingleton in step with the server: they write the fetched or saved value there, or clear
 * it on delete, before notifying the caller. The only instance state is the pending
 * nick-validation call, which validateNick records and cancelNickValidation cancels.
 */
package br.com.obnelia.batepapo.old.model.business.vip.nick

import android.util.Log

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.config.AppServicesConfigBean
import br.com.obnelia.batepapo.model.bean.room.BlockedMessage
import br.com.obnelia.batepapo.model.bean.vip.user.VipDescriptionBean
import br.com.obnelia.batepapo.model.bean.vip.user.VipDescriptionOptionsBean
import br.com.obnelia.batepapo.model.bean.vip.user.VipErrorBean
import br.com.obnelia.batepapo.model.bean.vip.user.VipNickBean
import br.com.obnelia.batepapo.model.bean.vip.user.VipOptions
import br.com.obnelia.batepapo.model.bean.vip.user.VipUserBean
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel
import br.com.obnelia.batepapo.model.singleton.vip.NickVipSingleton
import br.com.obnelia.batepapo.old.model.business.vip.VipServicesApi
import br.com.obnelia.batepapo.util.extensions.toJson

import com.fasterxml.jackson.databind.ObjectMapper

import java.net.HttpURLConnection
import java.net.SocketTimeoutException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Both dependencies come from the caller: api performs every network request, and mapper
 * serializes request beans and parses the 403 validation error body.
 */
class VipUserModel(val api: VipServicesApi, val mapper: ObjectMapper) {

    /**
     * Holds only the most recent validateNick call. A new validation overwrites the reference, so
     * an earlier call still in flight can no longer be cancelled through cancelNickValidation.
     */
    private var callNickValidation: Call<String>? = null

    companion object {
        private val TAG: String = VipUserModel::class.java.simpleName
    }

    /**
     * Does nothing before the first validateNick. Cancelling an enqueued Retrofit call makes it
     * finish through onFailure with an IOException that is not a timeout, so validateNick reports
     * it to errorFeedBack with null.
     */
    fun cancelNickValidation() {
        callNickValidation?.cancel()
    }

    /**
     * Fetches the blocked-message list. Transport failures and non-2xx responses both end in the
     * argumentless errorFeedback, so the caller cannot tell them apart, and the throwable is
     * dropped.
     */
    fun  getVipBlockedMessages(errorFeedback: (() -> Unit)? = null,
                              successFeedback: ((MutableList<BlockedMessage>?) -> Unit)? = null) {

        api.getVipBlockedMessages(AppServicesConfigBean.vipBlockedMessages).enqueue(object:
                Callback<MutableList<BlockedMessage>> {
            override fun onFailure(call: Call<MutableList<BlockedMessage>>, t: Throwable) {
                errorFeedback?.invoke()
            }

            override fun onResponse(call: Call<MutableList<BlockedMessage>>,
                                    response: Response<MutableList<BlockedMessage>>) {
                // Read before the status check. Retrofit gives null here for non-2xx responses and
                // for a successful reply with no content such as 204, so successFeedback may
                // receive null.
                val body = response.body()
                if (response.isSuccessful) {
                    successFeedback?.invoke(body)
                } else {
                    Log.i(TAG,"Error ${response.errorBody()}")
                    errorFeedback?.invoke()
                }
            }
        })
    }

    /**
     * Sends the whole list as one JSON array body. writeValueAsString runs on the calling thread
     * and throws Jackson's JsonProcessingException there if serialization fails, before any
     * request or callback exists.
     */
    fun saveVipBlockedMessages(blockedMessageList: MutableList<BlockedMessage>, errorFeedback: (() -> Unit)? = null,
                               successFeedback: ((MutableList<BlockedMessage>?) -> Unit)? = null) {

        val body = mapper.writeValueAsString(blockedMessageList)
                .toRequestBody("application/json".toMediaTypeOrNull())

        api.saveVipBlockedMessages(AppServicesConfigBean.vipSaveBlockedMessages, body).enqueue(object:
                Callback<MutableList<BlockedMessage>> {
            override fun onFailure(call: Call<MutableList<BlockedMessage>>, t: Throwable) {
                errorFeedback?.invoke()
            }

            override fun onResponse(call: Call<MutableList<BlockedMessage>>,
                                    response: Response<MutableList<BlockedMessage>>) {
                // This local shadows the request body above. It is the list parsed from the server
                // reply, passed to successFeedback as is.
                val body = response.body()
                if (response.isSuccessful) {
                    successFeedback?.invoke(body)
                } else {
                    Log.i(TAG,"Error ${response.errorBody()}")
                    errorFeedback?.invoke()
                }
            }

        })
    }

    /**
     * Same flow as saveVipBlockedMessages, but against the delete endpoint. The messages to remove
     * travel in the JSON body, and the list the server returns, if any, goes to successFeedback.
     */
    fun deleteVipBlockedMessages(blockedMessageList: MutableList<BlockedMessage>,
                                 errorFeedback: (() -> Unit)? = null,
                                 successFeedback: ((MutableList<BlockedMessage>?) -> Unit)? = null) {

        val body = mapper.writeValueAsString(blockedMessageList)
                .toRequestBody("application/json".toMediaTypeOrNull())

        api.deleteVipBlockedMessages(AppServicesConfigBean.vipDeleteBlockedMessages, body).enqueue(object:
                Callback<MutableList<BlockedMessage>> {
            override fun onFailure(call: Call<MutableList<BlockedMessage>>, t: Throwable) {
                errorFeedback?.invoke()
            }

            override fun onResponse(call: Call<MutableList<BlockedMessage>>,
                                    response: Response<MutableList<BlockedMessage>>) {
                val body = response.body()
                if (response.isSuccessful) {
                    successFeedback?.invoke(body)
                } else {
                    Log.i(TAG,"Error ${response.errorBody()}")
                    errorFeedback?.invoke()
                }
            }

        })
    }

    /**
     * Loads the VipOptions bean. Any 2xx counts as success and forwards its possibly null body;
     * failures log the call and throwable before errorFeedBack runs.
     */
    fun getVipDescriptionOptions(errorFeedBack: (() -> Unit)? = null,
                                 successFeedBack: ((VipOptions?)->Unit)? = null) {
        api.getVipDescriptionOptions(AppServicesConfigBean.vipOptions).enqueue(object: Callback<VipOptions> {
            override fun onFailure(call: Call<VipOptions>, t: Throwable) {
                Log.i(TAG,"Error $call $t")
                errorFeedBack?.invoke()
            }

            override fun onResponse(call: Call<VipOptions>, response: Response<VipOptions>) {
                if (response.isSuccessful) {
                    successFeedBack?.invoke(response.body())
                } else {
                    Log.i(TAG,"Error ${response.errorBody()}")
                    errorFeedBack?.invoke()
                }
            }
        })
    }

    /**
     * Success requires exactly HTTP 200. Any other status, including 201 or 204, goes to
     * errorFeedBack with the error body, which Retrofit leaves null for 2xx replies. Transport
     * failures pass the throwable instead, with a null body.
     */
    fun deleteVipDescription(errorFeedBack: ((body: ResponseBody?, error: Throwable?) -> Unit)?,
                             timeOutFeedBack: ((code: Int) -> Unit)?,
                             successFeedBack: ((data: String?) -> Unit)? ) {

        api.deleteVipDescription(AppServicesConfigBean.vipDescriptionService).enqueue(object: Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                errorFeedBack?.invoke(null, t)
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.code() != HttpURLConnection.HTTP_OK) {
                    errorFeedBack?.invoke(response.errorBody(), null)
                } else {
                    successFeedBack?.invoke(response.body())
                }
            }
        })
    }

    fun requestVipUser(errorFeedback: (() -> Unit)? = null,
                       successFeedback: ((vipUserBean: VipUserBean?) -> Unit)? = null,
                       loginAuthModel: LoginAuthModel) {

        // With a token, the request goes through LoginAuthModel.getProxyUrl with the fixed VIP
        // host and the configured path. Without one, the configured vip URL is used directly. The
        // nick, validation and description-save methods repeat the same choice.
        val updatedUrl =
                when (AppSingleton.getInstance().hasToken()) {
                    true -> loginAuthModel.getProxyUrl("https://vip.chat.example",
                            AppServicesConfigBean.vip)
                    false -> AppServicesConfigBean.vip
                }

        api.getVipUser(updatedUrl).enqueue(object:
                Callback<VipUserBean> {
            override fun onFailure(call: Call<VipUserBean>, t: Throwable) {
                Log.i(TAG,"Error $call $t")
                errorFeedback?.invoke()
            }

            override fun onResponse(call: Call<VipUserBean>, response: Response<VipUserBean>) {
                if (response.isSuccessful) {
                    val vipUserBean = response.body()
                    // The singleton is updated before successFeedback runs, so code reached from
                    // the callback already sees the new user. A 2xx reply with no body stores null
                    // and so clears it.
                    NickVipSingleton.getInstance().nickVipBean = vipUserBean
                    successFeedback?.invoke(vipUserBean)
                } else {
                    errorFeedback?.invoke()
                }
            }
        })
    }

    /**
     * Deleting the nick on the server also clears NickVipSingleton on any 2xx reply. A failed or
     * rejected call leaves the cached bean untouched.
     */
    fun deleteVipNick(errorFeedback: (() -> Unit)? = null,
                             successFeedback: (() -> Unit)? = null,
                             loginAuthModel: LoginAuthModel) {

        val urlNick =
                if (AppSingleton.getInstance().hasToken())
                    loginAuthModel.getProxyUrl("https://vip.chat.example",
                            AppServicesConfigBean.vipNick)
                else
                    AppServicesConfigBean.vipNick

        // The reply is taken as a raw ResponseBody and never parsed; only the status decides
        // between the two callbacks.
        api.deleteVipNick(urlNick).enqueue(object: Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                errorFeedback?.invoke()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    NickVipSingleton.getInstance().nickVipBean = null
                    successFeedback?.invoke()
                } else {
                    errorFeedback?.invoke()
                }
            }
        })
    }

    fun requestVipNick(errorFeedback: (() -> Unit)? = null,
                       successFeedback: ((vipNickBean: VipNickBean?) -> Unit)? = null,
                       loginAuthModel: LoginAuthModel) {

        val updatedUrl =
                if (AppSingleton.getInstance().hasToken())
                    loginAuthModel.getProxyUrl("https://vip.chat.example",
                                                AppServicesConfigBean.vipNick)
                else
                    AppServicesConfigBean.vipNick

        api.getVipNick(updatedUrl).enqueue(object:
                Callback<VipNickBean> {
            override fun onFailure(call: Call<VipNickBean>, t: Throwable) {
                Log.i(TAG,"Error $call $t")
                errorFeedback?.invoke()
            }

            override fun onResponse(call: Call<VipNickBean>, response: Response<VipNickBean>) {
                if (response.isSuccessful) {
                    val vipNickBean = response.body()
                    // The cached bean is replaced by a new VipUserBean built with null as its
                    // first argument and the fetched nick as its second. Whatever else the
                    // previously cached bean held is discarded.
                    NickVipSingleton.getInstance().nickVipBean = VipUserBean(null, vipNickBean)
                    successFeedback?.invoke(vipNickBean)
                } else {
                    Log.i(TAG,"Error ${response.errorBody()}")
                    errorFeedback?.invoke()
                }
            }
        })
    }

    /**
     * Fetches the nick colors as VipDescriptionOptionsBean items. The success body is logged and
     * then passed through, null included.
     */
    fun requestVipNickColors(errorFeedback: (() -> Unit)? = null,
                       successFeedback: ((vipNickColorsList: List<VipDescriptionOptionsBean>?) -> Unit)? = null) {

        api.getVipNickColors(AppServicesConfigBean.vipNickColors).enqueue(object:
                Callback<List<VipDescriptionOptionsBean>> {
            override fun onFailure(call: Call<List<VipDescriptionOptionsBean>>, t: Throwable) {
                Log.i(TAG,"Error $call $t")
                errorFeedback?.invoke()
            }

            override fun onResponse(call: Call<List<VipDescriptionOptionsBean>>, response: Response<List<VipDescriptionOptionsBean>>) {
                if (response.isSuccessful) {
                    Log.i(TAG,"body: ${response.body()}")
                    successFeedback?.invoke(response.body())
                } else {
                    Log.i(TAG,"Error ${response.errorBody()}")
                    errorFeedback?.invoke()
                }
            }
        })
    }

    /**
     * Both 200 and 204 count as success. For 204 Retrofit produces no body, so successFeedBack
     * receives null and callers have to handle that. Every other code, even another 2xx, reaches
     * errorFeedBack with the error body and a null throwable.
     */
    fun requestVipDescription(errorFeedBack: ((body: ResponseBody?, error: Throwable?) -> Unit)?,
                              timeOutFeedBack: ((code: Int) -> Unit)?,
                              successFeedBack: ((vipDescription: VipDescriptionBean?) -> Unit)?) {
        api.getVipDescription(AppServicesConfigBean.vipDescriptionService).enqueue(object: Callback<VipDescriptionBean> {
            override fun onFailure(call: Call<VipDescriptionBean>, t: Throwable) {
                errorFeedBack?.invoke(null, t)
            }

            override fun onResponse(call: Call<VipDescriptionBean>, response: Response<VipDescriptionBean>) {
                when (response.code()) {
                    HttpURLConnection.HTTP_OK -> {
                        successFeedBack?.invoke(response.body())
                    }
                    HttpURLConnection.HTTP_NO_CONTENT -> {
                        successFeedBack?.invoke(response.body())
                    }
                    else -> {
                        errorFeedBack?.invoke(response.errorBody(), null)
                    }
                }
            }
        })
    }


    fun saveVipDescription(vipDescription: VipDescriptionBean, errorFeedBack: (() -> Unit)? = null,
                           successFeedBack: ((vipDescription: VipDescriptionBean?) -> Unit)?,
                           loginAuthModel: LoginAuthModel) {

        val updatedUrl =
                when (AppSingleton.getInstance().hasToken()) {
                    true -> loginAuthModel.getProxyUrl("https://vip.chat.example",
                                                        AppServicesConfigBean.vipDescriptionService)
                    false -> AppServicesConfigBean.vipDescriptionService
                }


        // toJson is declared to return a nullable String; a null result means no request is sent.
        val vipDescriptionJson: String? = vipDescription.toJson(mapper)

        val body =
                if (vipDescriptionJson != null)
                    vipDescriptionJson.toRequestBody("application/json".toMediaTypeOrNull())
                else null
        // enqueue returns Unit, so the let block never yields null. The elvis branch therefore
        // runs only when body is null, and it calls errorFeedBack synchronously on the caller's
        // thread.
        body?.let {
            api.saveVipDescription(updatedUrl, body).enqueue(object:
                    Callback<VipDescriptionBean> {
                override fun onFailure(call: Call<VipDescriptionBean>, t: Throwable) {
                    Log.i(TAG,"Error $call $t")
                    errorFeedBack?.invoke()
                }

                override fun onResponse(call: Call<VipDescriptionBean>, response: Response<VipDescriptionBean>) {
                    // Only 200 is success here, unlike the 2xx check in the nick methods, so a 201
                    // or 204 reply is reported as an error.
                    when (response.code()) {
                        200 -> {
                            successFeedBack?.invoke(response.body())
                        }
                        else -> {
                            Log.i(TAG,"Error ${response.errorBody()}")
                            errorFeedBack?.invoke()
                        }
                    }
                }
            })
        } ?: errorFeedBack?.invoke()
    }

    /**
     * Unlike saveVipDescription, this uses the configured description URL directly, with no proxy
     * routing. Errors are reported with either the error body or the throwable.
     */
    fun updateVipDescription(vipDescription: VipDescriptionBean,
                             errorFeedBack: ((body: ResponseBody?, error: Throwable?) -> Unit)?,
                             timeOutFeedBack: ((code: Int) -> Unit)?,
                             successFeedBack: ((vipDescription: VipDescriptionBean?) -> Unit)? ) {

        val vipDescriptionJson: String? = vipDescription.toJson(mapper)

        val body: RequestBody? =
                if (vipDescriptionJson != null)
                    vipDescriptionJson.toRequestBody("application/json".toMediaTypeOrNull())
                else null

        // If serialization yields null, no request is made. The caller instead gets a null body
        // and a synthetic Throwable whose message says the JSON could not be parsed.
        body?.let {
            api.updateVipDescription(AppServicesConfigBean.vipDescriptionService, it).enqueue(object:
                    Callback<VipDescriptionBean> {
                override fun onFailure(call: Call<VipDescriptionBean>, t: Throwable) {
                    errorFeedBack?.invoke(null, t)
                }

                override fun onResponse(call: Call<VipDescriptionBean>, response: Response<VipDescriptionBean>) {
                    if (response.code() != HttpURLConnection.HTTP_OK) {
                        errorFeedBack?.invoke(response.errorBody(), null)
                    } else {
                        successFeedBack?.invoke(response.body())
                    }
                }
            })
        } ?: errorFeedBack?.invoke(null, Throwable("Falha ao parsear json"))
    }

    /**
     * errorFeedback receives the HTTP status for rejected replies and 0 when there is no status at
     * all: a non-timeout transport failure, or a nick that toJson could not serialize. Timeouts go
     * to timeoutFeedback instead. For example, a 403 reply yields errorFeedback(403), and a
     * refused connection yields errorFeedback(0).
     */
    fun saveVipNick(nickBean: VipNickBean, errorFeedback: ((statusCode: Int?) -> Unit)? = null,
                    timeoutFeedback: (() -> Unit)? = null,
                    successFeedback: ((vipNickBean: VipNickBean?) -> Unit)? = null,
                    loginAuthModel: LoginAuthModel) {

        val urlNick =
                if (AppSingleton.getInstance().hasToken())
                    loginAuthModel.getProxyUrl("https://vip.chat.example",
                                                AppServicesConfigBean.vipNick)
                else
                    AppServicesConfigBean.vipNick

        val nickJson: String? = nickBean.toJson(mapper)

        val body =
                if (nickJson != null)
                    nickJson.toRequestBody("application/json".toMediaTypeOrNull())
                else null
        // A null JSON string skips the request and reports errorFeedback(0) at once on the calling
        // thread.
        body?.let {
            api.saveVipNick(urlNick, body).enqueue(object:
                    Callback<VipNickBean> {
                override fun onFailure(call: Call<VipNickBean>, t: Throwable) {
                    Log.i(TAG,"Error $call $t")
                    // SocketTimeoutException is checked first, so a slow server reaches
                    // timeoutFeedback instead of the generic 0 error.
                    if (t is SocketTimeoutException) {
                        timeoutFeedback?.invoke()
                    } else
                        errorFeedback?.invoke(0)
                }

                override fun onResponse(call: Call<VipNickBean>, response: Response<VipNickBean>) {
                    if (response.isSuccessful) {
                        val vipNick = response.body()
                        // Same caching rule as requestVipNick: the nick the server returns is
                        // stored wrapped in a new VipUserBean with a null first argument, before
                        // successFeedback runs.
                        NickVipSingleton.getInstance().nickVipBean = VipUserBean(null, vipNick)
                        successFeedback?.invoke(vipNick)
                    } else {
                        Log.i(TAG,"Error ${response.errorBody()}")
                        errorFeedback?.invoke(response.code())
                    }
                }
            })
        } ?: errorFeedback?.invoke(0)
    }

    /**
     * Mirrors saveVipNick, including the 0 status convention, the timeout split and the singleton
     * update, but sends the body through api.updateVipNick.
     */
    fun updateVipNick(nickBean: VipNickBean, errorFeedback: ((statusCode: Int?) -> Unit)? = null,
                    timeoutFeedback: (() -> Unit)? = null,
                    successFeedback: ((vipNickBean: VipNickBean?) -> Unit)? = null,
                    loginAuthModel: LoginAuthModel) {

        val urlNick =
                if (AppSingleton.getInstance().hasToken())
                    loginAuthModel.getProxyUrl("https://vip.chat.example",
                            AppServicesConfigBean.vipNick)
                else
                    AppServicesConfigBean.vipNick

        val nickJson: String? = nickBean.toJson(mapper)

        val body =
                if (nickJson != null)
                    nickJson.toRequestBody("application/json".toMediaTypeOrNull())
                else null
        body?.let {
            api.updateVipNick(urlNick, body).enqueue(object:
                    Callback<VipNickBean> {
                override fun onFailure(call: Call<VipNickBean>, t: Throwable) {
                    Log.i(TAG,"Error $call $t")
                    if (t is SocketTimeoutException) {
                        timeoutFeedback?.invoke()
                    } else
                        errorFeedback?.invoke(0)
                }

                override fun onResponse(call: Call<VipNickBean>, response: Response<VipNickBean>) {
                    if (response.isSuccessful) {
                        val vipNick = response.body()
                        NickVipSingleton.getInstance().nickVipBean = VipUserBean(null, vipNick)
                        successFeedback?.invoke(vipNick)
                    } else {
                        Log.i(TAG,"Error ${response.errorBody()}")
                        errorFeedback?.invoke(response.code())
                    }
                }
            })
        } ?: errorFeedback?.invoke(0)
    }

    /**
     * Any 2xx passes the nullable body to successFeedBack. Otherwise the error body goes to
     * errorFeedBack with a null throwable.
     */
    private fun responseOrError(response: Response<VipNickBean?>,
                                errorFeedBack: ((body: ResponseBody?, error: Throwable?) -> Unit)?,
                                successFeedBack: ((vipNickBean: VipNickBean?) -> Unit)?) {
        if (response.isSuccessful) {
            successFeedBack?.invoke(response.body())
        } else {
            errorFeedBack?.invoke(response.errorBody(), null)
        }
    }

    /**
     * Checks a candidate nick with the server, and success carries no data. errorFeedBack receives
     * a parsed VipErrorBean only for a 403 and null for every other failure. A socket timeout goes
     * to timeOutFeedBack.
     */
    fun validateNick(nick: String,
                     errorFeedBack: ((vipError: VipErrorBean?) -> Unit)? = null,
                     timeOutFeedBack: (() -> Unit)? = null,
                     successFeedBack: (() -> Unit)? = null,
                     loginAuthModel: LoginAuthModel) {

        val updatedUrl =
                when (AppSingleton.getInstance().hasToken()) {
                    true -> loginAuthModel.getProxyUrl("https://vip.chat.example",
                                                        AppServicesConfigBean.vipNickValidate)
                    false -> AppServicesConfigBean.vipNickValidate
                }

        // The call is stored before enqueue so that cancelNickValidation can reach it while it is
        // in flight.
        callNickValidation =  api.validateNick(updatedUrl, nick)
        callNickValidation!!.enqueue(object: Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.i(TAG,"Error $call $t")
                if (t is SocketTimeoutException) {
                    timeOutFeedBack?.invoke()
                } else {
                    errorFeedBack?.invoke(null)
                }
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    successFeedBack?.invoke()
                } else {
                    // Only a 403 carries a VipErrorBean in its error body
                    if (response.code() == 403) {
                        // string() reads the whole error body and closes it, so it can be consumed
                        // only once. When there is no error body, the safe call hands null to
                        // fromJson.
                        val vipError = VipErrorBean.fromJson(response.errorBody()?.string(), mapper)
                        errorFeedBack?.invoke(vipError)
                    } else {
                        errorFeedBack?.invoke(null)
                    }
                }
            }
        })
    }
}
