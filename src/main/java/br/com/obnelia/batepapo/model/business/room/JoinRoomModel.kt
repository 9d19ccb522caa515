/*
 * Sends the requests used to enter a room (geo room join, node room join, their token fetches, and
 * session revalidation) through Retrofit and reports each outcome through optional callbacks.
 * Every request is enqueued asynchronously. A response with a success status goes to
 * successFeedback, a SocketTimeoutException goes to timeoutFeedback, and any other failure or
 * non-success status goes to errorFeedback. Before any error or timeout callback runs,
 * sendErrorLog posts a report to the logger service when remote config enables it; the report
 * carries the request URL, the rebuilt form body and an ErrorBean. The two join calls share the
 * logic that picks a proxied or plain URL and a verification mode string.
 */
package br.com.obnelia.batepapo.model.business.room

import android.util.Log

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.config.AppServicesConfigBean
import br.com.obnelia.batepapo.model.bean.logger.LoggerErrorMessageRequestBean
import br.com.obnelia.batepapo.model.bean.logger.LoggerRequestBean
import br.com.obnelia.batepapo.model.bean.revalidate.SessionRevalidateRequestBean
import br.com.obnelia.batepapo.model.bean.room.ErrorBean
import br.com.obnelia.batepapo.model.bean.room.JoinGeoRoomBean
import br.com.obnelia.batepapo.model.bean.room.JoinRoomBean
import br.com.obnelia.batepapo.model.bean.room.JoinTokenBean
import br.com.obnelia.batepapo.model.business.BPServiceAPI
import br.com.obnelia.batepapo.model.business.LoggerApi
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel
import br.com.obnelia.batepapo.util.UtilsNetwork
import br.com.obnelia.batepapo.util.extensions.fromJson

import com.fasterxml.jackson.databind.ObjectMapper

import java.net.SocketTimeoutException

import okhttp3.FormBody
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no mutable state of its own. The API clients and mapper are injected, while session, DNA
 * and remote config are read from AppSingleton at call time, so a change there affects the next
 * request.
 */
class JoinRoomModel(
    private val api: BPServiceAPI,
    private val loggerApi: LoggerApi,
    val mapper: ObjectMapper
) {

    /**
     * Joins a geo room. The target URL is proxied through loginAuthModel only when AppSingleton
     * holds a token; otherwise the configured joinGeoRoom path is used as is. The dna argument is
     * derived from remote config and device state, and every other argument is passed to the API
     * unchanged.
     */
    fun joinGeoRom(guests: MutableList<String>,
                   senderId: String,
                   captchaToken: String?,
                   captchaText: String?,
                   ticket: String?,
                   color: String?,
                   useUserImage: Boolean,
                   mcap: Boolean?,
                   errorFeedback: ((ErrorBean?, Throwable?) -> Unit)? = null,
                   timeoutFeedback:(() ->Unit)? = null,
                   successFeedback: ((JoinGeoRoomBean?) -> Unit)? = null,
                   loginAuthModel: LoginAuthModel
    ) {
        // hasToken is read once here, so the chosen URL stays fixed for this request even if the
        // session changes before the callback runs.
        val isLoggedIn = AppSingleton.getInstance().hasToken()
        var proxyUrl = if (isLoggedIn) {
            loginAuthModel.getProxyUrl(
                SERVER_URL,
                AppServicesConfigBean.joinGeoRoom
            )
        } else {
            AppServicesConfigBean.joinGeoRoom
        }

        // Verification mode sent with the request, depending on DNA and multicaptcha availability
        val dnaConfigBean = AppSingleton.getInstance().remoteConfigBean.dnaConfigBean
        val recaptchaConfigBean = AppSingleton.getInstance().remoteConfigBean.recaptchaConfigBean
        // Branches are checked in order, so the combined mode wins. With DNA enabled, hasDna true
        // and multicaptcha true the result is "DNA_MCAP". The same without multicaptcha gives
        // "DNA", multicaptcha alone gives "MCAP", and none of them gives null.
        val dna = if (dnaConfigBean.enabled && AppSingleton.getInstance().hasDna() && recaptchaConfigBean.multicaptcha) {
            "DNA_MCAP"
        } else if (dnaConfigBean.enabled && AppSingleton.getInstance().hasDna()) {
            "DNA"
        } else if (recaptchaConfigBean.multicaptcha) {
            "MCAP"
        } else {
            null
        }

        api.joinGeoRoom(
            proxyUrl,
            guests,
            senderId,
            captchaToken,
            captchaText,
            ticket,
            color,
            useUserImage,
            mcap,
            dna
        ).enqueue(object : Callback<JoinGeoRoomBean> {
            override fun onFailure(call: Call<JoinGeoRoomBean>, t: Throwable) {
                Log.e(TAG, "Error na request: $t")
                // Captured for the log so the report names the same URL the request was sent to.
                val url = proxyUrl
                // The form body is rebuilt from the request that was sent. When the body is absent
                // or not a FormBody, the cast gives null and the log carries no body.
                val requestBody =
                    createHttpBody(call.request().body as? FormBody)
                // A timeout is logged with the fixed "Timeout" bean and reported only through
                // timeoutFeedback, which takes no arguments; errorFeedback is not called in this
                // case.
                if (t is SocketTimeoutException) {
                    sendErrorLog(
                        service = url,
                        httpBody = requestBody,
                        errorBean = createTimeoutErrorBean()
                    )
                    timeoutFeedback?.invoke()
                } else {
                    // Any other failure is logged with the throwable's message and passed on as
                    // errorFeedback(null, t), so a null ErrorBean together with a throwable marks
                    // a transport failure.
                    sendErrorLog(
                        service = url,
                        httpBody = requestBody,
                        errorBean = createErrorBean(t.message)
                    )
                    errorFeedback?.invoke(null, t)
                }
            }

            override fun onResponse(
                call: Call<JoinGeoRoomBean>,
                response: Response<JoinGeoRoomBean>
            ) {
                if (response.isSuccessful) {
                    // Success is decided by the HTTP status alone, so the body passed on may still
                    // be null, for example on an empty response.
                    successFeedback?.invoke(response.body())
                } else {
                    // The error body is parsed straight into an ErrorBean, which consumes it;
                    // unlike the token calls, the raw body is not forwarded. The bean is null when
                    // there is no error body.
                    val errorBean = response.errorBody()?.fromJson<ErrorBean>(mapper)
                    val requestBody =
                        createHttpBody(call.request().body as? FormBody)
                    // Only this path logs an HTTP status; failures in onFailure have none.
                    sendErrorLog(
                        service = proxyUrl,
                        httpStatus = response.code(),
                        httpBody = requestBody,
                        errorBean = errorBean
                    )

                    // errorFeedback(errorBean, null) marks an HTTP error, as opposed to
                    // errorFeedback(null, t) for a transport failure.
                    errorFeedback?.invoke(errorBean, null)
                }
            }
        })
    }

    /**
     * Fetches the token for joining a geo room from the fixed joinGeoRoomToken URL; no proxy or
     * login check is applied here.
     */
    fun joinGeoToken(errorFeedback: ((ResponseBody?, Throwable?) -> Unit)? = null,
                     timeoutFeedback:(() ->Unit)? = null,
                     successFeedback: ((JoinTokenBean?) -> Unit)? = null) {
        val url = AppServicesConfigBean.joinGeoRoomToken
        api.joinGeoToken(url).enqueue(object : Callback<JoinTokenBean> {
            override fun onFailure(call: Call<JoinTokenBean>, t: Throwable) {
                val requestBody =
                    createHttpBody(call.request().body as? FormBody)
                if (t is SocketTimeoutException) {
                    sendErrorLog(
                        service = url,
                        httpBody = requestBody,
                        errorBean = createTimeoutErrorBean()
                    )
                    timeoutFeedback?.invoke()
                } else {
                    sendErrorLog(
                        service = url,
                        httpBody = requestBody,
                        errorBean = createErrorBean(t.message)
                    )
                    errorFeedback?.invoke(null, t)
                }
            }
            override fun onResponse(call: Call<JoinTokenBean>, response: Response<JoinTokenBean>) {
                if (response.isSuccessful) {
                    successFeedback?.invoke(response.body())
                } else {
                    // A ResponseBody can be read only once, so its bytes are taken a single time
                    // and wrapped in new bodies. One copy is parsed into the ErrorBean for the
                    // log, and the other is handed to errorFeedback so the caller can still read
                    // the raw error.
                    val rawError = response.errorBody()
                    val errorBytes = rawError?.bytes()
                    // The copy keeps the original content type. If the error body is null, both
                    // errorBean and the forwarded body are null.
                    val errorBean = errorBytes?.toResponseBody(rawError?.contentType())?.fromJson<ErrorBean>(mapper)
                    val requestBody =
                        createHttpBody(call.request().body as? FormBody)
                    sendErrorLog(
                        service = url,
                        httpStatus = response.code(),
                        httpBody = requestBody,
                        errorBean = errorBean
                    )
                    // Unlike the join calls, callers receive the raw error body rather than a
                    // parsed ErrorBean.
                    errorFeedback?.invoke(errorBytes?.toResponseBody(rawError?.contentType()), null)
                }
            }
        })
    }


    /**
     * Joins the room identified by nodeId with the same flow as joinGeoRom: a proxy URL when
     * logged in, a derived verification mode, then logging before each error callback.
     */
    fun joinRom(nodeId: String, nick: String, color: String, useUserImage: Boolean, useVipNick: Boolean,
                showDescription: Boolean, captchaToken: String?, captchaText: String?, ticket: String?, mcap: Boolean?,
                errorFeedback: ((ErrorBean?, Throwable?) -> Unit)? = null,
                timeoutFeedback:(() ->Unit)? = null,
                successFeedback: ((JoinRoomBean?) -> Unit)? = null,
                loginAuthModel: LoginAuthModel
    ) {
        val isLoggedIn = AppSingleton.getInstance().hasToken()
        // Every literal "${nodeId}" placeholder in the path is replaced after proxying, so for
        // nodeId "42" the URL gets 42 in place of the placeholder. A path without the placeholder
        // is left unchanged.
        var proxyUrl = if (isLoggedIn) {
            loginAuthModel.getProxyUrl(
                SERVER_URL,
                AppServicesConfigBean.joinRoom
            ).replace("\${nodeId}", nodeId)
        } else {
            AppServicesConfigBean.joinRoom.replace("\${nodeId}", nodeId)
        }

        // Verification mode sent with the request, depending on DNA and multicaptcha availability
        val dnaConfigBean = AppSingleton.getInstance().remoteConfigBean.dnaConfigBean
        val recaptchaConfigBean = AppSingleton.getInstance().remoteConfigBean.recaptchaConfigBean
        // Uses the same ordering as joinGeoRom: the combined "DNA_MCAP" is chosen before either
        // single mode.
        val dna = if (dnaConfigBean.enabled && AppSingleton.getInstance().hasDna() && recaptchaConfigBean.multicaptcha) {
            "DNA_MCAP"
        } else if (dnaConfigBean.enabled && AppSingleton.getInstance().hasDna()) {
            "DNA"
        } else if (recaptchaConfigBean.multicaptcha) {
            "MCAP"
        } else {
            null
        }

        api.joinRoom(proxyUrl, nick, color, useUserImage, useVipNick, showDescription, captchaToken, captchaText,
                ticket, mcap, dna
        ).enqueue(object : Callback<JoinRoomBean> {
            override fun onFailure(call: Call<JoinRoomBean>, t: Throwable) {
                val url = proxyUrl
                val requestBody =
                    createHttpBody(call.request().body as? FormBody)
                if (t is SocketTimeoutException) {
                    sendErrorLog(
                        service = url,
                        httpBody = requestBody,
                        errorBean = createTimeoutErrorBean()
                    )
                    timeoutFeedback?.invoke()
                } else {
                    sendErrorLog(
                        service = url,
                        httpBody = requestBody,
                        errorBean = createErrorBean(t.message)
                    )
                    errorFeedback?.invoke(null, t)
                }
            }
            override fun onResponse(call: Call<JoinRoomBean>, response: Response<JoinRoomBean>) {
                if (response.isSuccessful) {
                    successFeedback?.invoke(response.body())
                } else {
                    // Parsed directly, consuming the body, as in joinGeoRom.
                    val errorBean = response.errorBody()?.fromJson<ErrorBean>(mapper)
                    val requestBody =
                        createHttpBody(call.request().body as? FormBody)
                    sendErrorLog(
                        service = proxyUrl,
                        httpStatus = response.code(),
                        httpBody = requestBody,
                        errorBean = errorBean
                    )
                    errorFeedback?.invoke(errorBean, null)
                }
            }
        })
    }

    /**
     * Fetches the join token for room nodeId. The placeholder is substituted in the plain
     * joinToken path with no proxy, and error bodies are copied and forwarded as in joinGeoToken.
     */
    fun joinToken(nodeId: String,
                  errorFeedback: ((ResponseBody?, Throwable?) -> Unit)? = null,
                  timeoutFeedback:(() ->Unit)? = null,
                  successFeedback: ((JoinTokenBean?) -> Unit)? = null) {
        val url = AppServicesConfigBean.joinToken.replace("\${nodeId}", nodeId)
        api.joinToken(url).enqueue(object : Callback<JoinTokenBean> {
            override fun onFailure(call: Call<JoinTokenBean>, t: Throwable) {
                val requestBody =
                    createHttpBody(call.request().body as? FormBody)
                if (t is SocketTimeoutException) {
                    sendErrorLog(
                        service = url,
                        httpBody = requestBody,
                        errorBean = createTimeoutErrorBean()
                    )
                    timeoutFeedback?.invoke()
                } else {
                    sendErrorLog(
                        service = url,
                        httpBody = requestBody,
                        errorBean = createErrorBean(t.message)
                    )
                    errorFeedback?.invoke(null, t)
                }

            }
            override fun onResponse(call: Call<JoinTokenBean>, response: Response<JoinTokenBean>) {
                if (response.isSuccessful) {
                    successFeedback?.invoke(response.body())
                } else {
                    val rawError = response.errorBody()
                    val errorBytes = rawError?.bytes()
                    val errorBean = errorBytes?.toResponseBody(rawError?.contentType())?.fromJson<ErrorBean>(mapper)
                    val requestBody =
                        createHttpBody(call.request().body as? FormBody)
                    sendErrorLog(
                        service = url,
                        httpStatus = response.code(),
                        httpBody = requestBody,
                        errorBean = errorBean
                    )
                    errorFeedback?.invoke(errorBytes?.toResponseBody(rawError?.contentType()), null)
                }
            }
        })
    }

    /**
     * Revalidates the room session identified by roomToken with captcha data. The request body is
     * a SessionRevalidateRequestBean rather than form fields, so unless the converter produces a
     * FormBody the logged body is null. Success carries no data, and errors report the raw body
     * together with the HTTP status.
     */
    fun sessionRevalidate(
        roomToken: String,
        captchaToken: String?,
        captchaText: String?,
        ticket: String?,
        mcap: Boolean?,
        errorFeedback: ((errorBody: ResponseBody?, httpStatus: Int?) -> Unit)? = null,
        timeoutFeedback: (() -> Unit)? = null,
        successFeedback: (() -> Unit)? = null
    ) {
        val url = AppServicesConfigBean.sessionRevalidate
        api.sessionRevalidate(
            url,
            SessionRevalidateRequestBean(roomToken, captchaToken, captchaText, ticket, mcap)
        ).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                val requestBody =
                    createHttpBody(call.request().body as? FormBody)
                if (t is SocketTimeoutException) {
                    sendErrorLog(
                        service = url,
                        httpBody = requestBody,
                        errorBean = createTimeoutErrorBean()
                    )
                    timeoutFeedback?.invoke()
                } else {
                    sendErrorLog(
                        service = url,
                        httpBody = requestBody,
                        errorBean = createErrorBean(t.message)
                    )
                    // Transport failures pass neither a body, a status nor the throwable. The
                    // caller sees (null, null) and can tell it from an HTTP error only by the
                    // missing status.
                    errorFeedback?.invoke(null, null)
                }
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    successFeedback?.invoke()
                } else {
                    val rawError = response.errorBody()
                    val errorBytes = rawError?.bytes()
                    val errorBean = errorBytes?.toResponseBody(rawError?.contentType())?.fromJson<ErrorBean>(mapper)
                    val requestBody =
                        createHttpBody(call.request().body as? FormBody)
                    sendErrorLog(
                        service = url,
                        httpStatus = response.code(),
                        httpBody = requestBody,
                        errorBean = errorBean
                    )
                    // The status code is passed along with the copied raw body, so the caller can
                    // branch on it.
                    errorFeedback?.invoke(errorBytes?.toResponseBody(rawError?.contentType()), response.code())
                }
            }
        })
    }

    /**
     * Reports a failed room entry to the logger service, and sends nothing unless the remote
     * bpLoggerBean config is enabled. The call is fire-and-forget: both callbacks are empty, so a
     * failed log request is dropped and never reaches the caller of the join method.
     */
    private fun sendErrorLog(
        service: String,
        httpStatus: Int? = null,
        httpBody: String? = null,
        errorBean: ErrorBean? = null
    ) {
        val loggerConfigBean =
            AppSingleton.getInstance().remoteConfigBean.bpLoggerBean
        if (loggerConfigBean.enabled) {
            // Missing addresses become empty strings, so the combined field has the form
            // "mobile/wifi"; with neither address known it is just "/".
            val deviceIpAddressWifi = UtilsNetwork.getIpAddressWifi() ?: ""
            val deviceipAdressMobile =
                UtilsNetwork.getLocalIpAddress() ?: ""
            val deviceNetworkType =
                UtilsNetwork.getNetworkType()
            val deviceUniqueId =
                AppSingleton.getInstance().uniqueId
            val userAgent = AppSingleton.getInstance().userAgent
            // Only the code and message are copied from the ErrorBean, and a null bean gives a
            // null error entry.
            val errorMessageBean = if (errorBean != null) {
                LoggerErrorMessageRequestBean(errorBean.errorCode, errorBean.errorMessage)
            } else null
            // Arguments are positional, so their order must match LoggerRequestBean's constructor.
            // The fixed text labels every report from this class as a room-entry error.
            val requestBean = LoggerRequestBean(
                service,
                httpStatus,
                httpBody,
                "Erro de entrada na sala",
                "$deviceipAdressMobile/$deviceIpAddressWifi",
                deviceNetworkType,
                userAgent,
                deviceUniqueId,
                errorMessageBean
            )
            // The log URL comes from remote config, not from AppServicesConfigBean.
            val call = loggerApi.sendLog(loggerConfigBean.url, requestBean)
            call.enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                }

            })
        }
    }

    // Rebuilds the url-encoded form body ("name=value&...") for error logging
    private fun createHttpBody(formBody: FormBody?): String? {
        // The result stays null for a null FormBody or one with no fields, so an empty form logs
        // no body rather than an empty string. Names and values are taken in their encoded form;
        // fields nick=ana and color=red give "nick=ana&color=red".
        var result: String? = null
        formBody?.let {
            if (it.size > 0) {
                result = ""
                for (i in 0 until formBody.size) {
                    // The separator goes before every field except the first, so no trailing "&"
                    // is left.
                    if (i > 0) result += "&"
                    result += "${formBody.encodedName(i)}=${formBody.encodedValue(i)}"
                }
            }
        }
        return result
    }

    /**
     * Used for transport failures. A null throwable message falls back to a fixed text, and 0 is
     * passed as the second argument because no server error exists.
     */
    private fun createErrorBean(errorMessage: String?) = ErrorBean(
        errorMessage ?: "Erro desconhecido",
        0
    )

    /**
     * Fixed bean for SocketTimeoutException, also with 0 as the second argument.
     */
    private fun createTimeoutErrorBean() = ErrorBean(
        "Timeout",
        0
    )

    companion object {
        // Base passed to loginAuthModel.getProxyUrl by the two join calls when a token is present.
        private const val SERVER_URL = "https://ws.chatroom.example"

        // Computed on first use, so the class name is resolved only when something is logged.
        private val TAG: String by lazy { JoinRoomModel::class.java.simpleName }
    }


}
