/*
 * Talks to the chat service's geo endpoints. It runs an asynchronous nearby-user search, validates
 * invite node ids, polls a listen endpoint synchronously, and classifies incoming JSON as a
 * session or an invitation. searchGeoUsers keeps its in-flight call in callSearch so that
 * cancelGeoSearch can stop it. Its results are regrouped by range in makeSearchGeoUserList.
 * listenRequest builds its own Retrofit instance from clientBuilder and blocks the calling thread
 * on execute; its error bodies go through cleanString before ErrorBean parsing.
 */
package br.com.obnelia.batepapo.model.business.geo

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.config.AppServicesConfigBean
import br.com.obnelia.batepapo.model.bean.config.SocialManagerConfigBean
import br.com.obnelia.batepapo.model.bean.geo.GeoSessionBean
import br.com.obnelia.batepapo.model.bean.geo.InvitationBean
import br.com.obnelia.batepapo.model.bean.geo.InvitesValidateList
import br.com.obnelia.batepapo.model.bean.geo.SearchGeoBean
import br.com.obnelia.batepapo.model.bean.geo.SearchGeoUserBean
import br.com.obnelia.batepapo.model.bean.geo.SearchGeoUserList
import br.com.obnelia.batepapo.model.bean.room.ErrorBean
import br.com.obnelia.batepapo.model.business.BPServiceAPI
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel
import br.com.obnelia.batepapo.model.business.login.LoginAuthPersistence
import br.com.obnelia.old.batepapo.bean.vip.getMapper
import br.com.obnelia.old.batepapo.model.business.geolocation.NearbyModel
import br.com.obnelia.tools.config.UOLConfigManager

import com.fasterxml.jackson.module.kotlin.readValue

import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class GeoModel(val api: BPServiceAPI, val clientBuilder: OkHttpClient.Builder) {
    companion object {
        val TAG: String = GeoModel::class.java.simpleName
    }

    // Trims surrounding whitespace and strips a JSONP "callback(...);" wrapper
    private fun cleanString(stringToClean: String?): String? {
        // A null input is returned unchanged. Otherwise the text is trimmed and then unwrapped;
        // for example, "  callback({\"a\":1});\n" becomes "{\"a\":1}".
        if (stringToClean != null) {
            var st = 0
            var end = stringToClean.length - 1
            var wasGoodString = false
            // Drops every character at or below a space from both ends: st moves forward to the
            // first visible character, then end moves back to the last one. An all-blank string
            // leaves st past end and yields "".
            while (st <= end) {
                val ref = if (!wasGoodString) st else end
                val isBlank = stringToClean[ref] <= ' '
                if (!wasGoodString) {
                    if (!isBlank) wasGoodString = true else st++
                } else {
                    if (!isBlank) break else end--
                }
            }
            var cleanString = stringToClean.subSequence(st, end + 1).toString()
            if (cleanString.startsWith("callback(")) {
                // startsWith guarantees that indexOf returns 0, so this keeps everything after the
                // nine-character prefix.
                cleanString = cleanString.substring(cleanString.indexOf("callback(")
                    .plus("callback(".length), cleanString.length)
            }
            // endsWith makes the last ");" the final two characters, so only the trailing wrapper
            // is cut.
            if (cleanString.endsWith(");")) {
                cleanString = cleanString.substring(0, cleanString.lastIndexOf(");"))
            }
            return cleanString
        } else {
            return stringToClean
        }
    }

    private fun getCallUrl(): String {
        val app = AppSingleton.getInstance()
        // With a token, the search path is routed through the proxy URL from LoginAuthModel;
        // without one, the bare service path is used.
        return if (app.hasToken()) {
            val auth =
                LoginAuthModel(LoginAuthPersistence(),
                    UOLConfigManager.getInstance().getBean(SocialManagerConfigBean::class.java)
                        .let { result ->
                            if (result != null && result is SocialManagerConfigBean) {
                                result
                            } else {
                                SocialManagerConfigBean()
                            }
                        })
            auth.getProxyUrl("https://ws.chat-service.example", AppServicesConfigBean.searchGeoUsers)
        } else {
            AppServicesConfigBean.searchGeoUsers
        }
    }


    /**
     * Holds only the most recent search, because each searchGeoUsers call overwrites it.
     */
    private var callSearch: Call<List<SearchGeoUserBean>>? = null

    /**
     * Distance defaults to 10000 and both feedback lambdas are optional.
     */
    fun searchGeoUsers(latitude: Float, longitude: Float, distance: Int = 10000, errorFeedback: (() -> Unit)? = null, successFeedback: ((SearchGeoUserList) -> Unit)? = null) {
        val url = getCallUrl()
        callSearch = api.searchGeoUser(url, latitude, longitude, distance)
        callSearch!!.enqueue(object: Callback<List<SearchGeoUserBean>> {

            override fun onFailure(call: Call<List<SearchGeoUserBean>>, t: Throwable) {
                errorFeedback?.invoke()
            }

            override fun onResponse(call: Call<List<SearchGeoUserBean>>, response: Response<List<SearchGeoUserBean>>) {
                when {
                    // A successful response with a null body is treated as an error.
                    response.isSuccessful && response.body() != null -> {
                        val app = AppSingleton.getInstance()
                        // The presence of a token selects VIP grouping.
                        val searchGeoUserList = makeSearchGeoUserList(response.body()!!, app.hasToken())
                        successFeedback?.invoke(searchGeoUserList)
                    }
                    else -> {
                        errorFeedback?.invoke()
                    }
                }
            }
        })
    }

    /**
     * Returns one SearchGeoBean per distinct range, in ascending range order. Non-VIP lists first
     * get every range overwritten with the first user's, so they always collapse into a single
     * group. Example: ranges [2,1,2] in VIP mode give groups 1 and 2; in non-VIP mode all become
     * 2, giving one group.
     */
    private fun makeSearchGeoUserList(list: List<SearchGeoUserBean>, forVip: Boolean = false): SearchGeoUserList {
        if (!forVip && list.isNotEmpty()) {
            list.first().range.let { range ->
                list.forEach {
                    it.range = range
                }
            }
        }
        // groupBy keeps the order in which keys first appear, so sorting beforehand makes the
        // groups come out ascending.
        return list.sortedBy { userBean ->
            userBean.range
        }.groupBy { userBean ->
            userBean.range
        }.map { rangeGroup ->
            val list = if (forVip) {
                // In VIP mode, users within a range are ordered by lowercase nick, which requires
                // a non-null nick for every user.
                rangeGroup.value.sortedBy { userBean -> userBean.nick!!.lowercase() }
            } else {
                rangeGroup.value
            }
            SearchGeoBean(0.0, rangeGroup.value.first().range, list)
        }.let { value: List<SearchGeoBean> ->
            SearchGeoUserList(searchRanges = value)
        }
    }

    fun cancelGeoSearch(): Unit {
        // Does nothing if no search has been started.
        callSearch?.cancel()
    }

    fun invitesValidate(nodes: List<Int>, callback: Callback<InvitesValidateList>) {
        // The caller's callback receives the result directly; nothing is post-processed here.
        api.invitesValidate(AppServicesConfigBean.invitesValidate, nodes).enqueue(callback)
    }

        fun listenRequest(
            nick: String,
            latitude: String,
            longitude: String,
            failFeedback: (Throwable) -> Unit,
            errorFeedback: ((errorBean: ErrorBean?) -> Unit),
            successFeedback: ((responseBody: ResponseBody?) -> Unit)
    ) {
        // No converter factory is added, so the response body arrives as a raw ResponseBody.
        val retro = Retrofit.Builder()
            .baseUrl("https://ws.chat-service.example")
            .client(clientBuilder.build())
            .build()

        val api = retro.create(BPServiceAPI::class.java)
        // The try also wraps the feedback calls, so an exception thrown by successFeedback lands
        // in failFeedback.
        try {
            val response = api.listenRequests(
                AppServicesConfigBean.listenRequest,
                nick,
                latitude,
                longitude
            ).execute()
            if (response.isSuccessful) {
                // The body may be null even on success.
                successFeedback.invoke(response.body())
            } else {
                var error: ErrorBean? = null
                try {
                    val errorStringClean = cleanString(response.errorBody()?.string())
                    if (errorStringClean != null) {
                        error = ErrorBean.fromJson(errorStringClean, getMapper())
                    }


                } catch (excep: Throwable) {
                    failFeedback.invoke(excep)
                }
                // Every non-successful response reaches errorFeedback; the argument is null when
                // there was no body or parsing failed.
                errorFeedback.invoke(error)
            }
        } catch (e: Exception) {
            failFeedback.invoke(e)
        }
    }

    fun parseSession(strJson: String): GeoSessionBean {
        return getMapper().readValue(strJson)
    }

    fun parseInvite(strJson: String): InvitationBean? {
        return getMapper().readValue(strJson)
    }

    /**
     * Tries a session parse first and an invitation parse second. The first that does not throw
     * decides the type, so JSON that fits both is reported as SessionId, and JSON that fits
     * neither is reported as None.
     */
    fun parseType(strJson: String): NearbyModel.ParsedData {
        var result: NearbyModel.ParsedData = NearbyModel.ParsedData.None
        try {
            val session = parseSession(strJson)
            result = NearbyModel.ParsedData.SessionId
        } catch (e: Exception) {
            result = NearbyModel.ParsedData.None
            try {
                val invite = parseInvite(strJson)
                result = NearbyModel.ParsedData.Invite
            } catch (e: Exception) {
                result = NearbyModel.ParsedData.None
            }

        }
        return result
    }
}
