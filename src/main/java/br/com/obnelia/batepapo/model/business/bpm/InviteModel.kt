/*
 * Builds a JSON invitation from a token and two nicknames and posts it asynchronously through the
 * injected API. The URL comes from remote configuration. The Retrofit result is turned into one of
 * three callbacks supplied by the caller.
 */
package br.com.obnelia.batepapo.model.business.bpm

import android.util.Log
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.bpm.CredentialRequestBody
import br.com.obnelia.batepapo.model.bean.bpm.InvitationBean
import br.com.obnelia.batepapo.model.business.CredentialServiceAPI
import com.fasterxml.jackson.databind.ObjectMapper
import java.net.SocketTimeoutException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InviteModel(private val api: CredentialServiceAPI,
                  private val mapper: ObjectMapper) {

    companion object {
        private val TAG by lazy { InviteModel::class.java.simpleName }
    }

    /**
     * Exactly one feedback runs for each call. A 2xx status goes to successFeedback, whose body
     * may be null. Any other status sends its HTTP code to errorFeedback. A transport failure goes
     * to timeoutFeedback or to errorFeedback(null).
     */
    fun invite(token: String, myNick: String, otherNick: String, timeoutFeedback: () -> Unit, errorFeedback: (code: Int?) -> Unit, successFeedback: (InvitationBean?) -> Unit) {
        val invite = CredentialRequestBody(token, myNick, otherNick)
        val strJson = invite.toJson(mapper).toString()
        val body = strJson.toRequestBody("application/json".toMediaTypeOrNull())
        // The URL is read on every call, so a changed configuration applies to the next invite.
        val url = AppSingleton.getInstance().remoteConfigBean.bpmConfigBean.inviteUrl

        val call = api.invite(url, body)
        call.enqueue(object : Callback<InvitationBean> {
            override fun onResponse(call: Call<InvitationBean>, response: Response<InvitationBean>) {
                if (response.isSuccessful) {
                    successFeedback(response.body())
                } else {
                    errorFeedback(response.code())
                }
            }

            override fun onFailure(call: Call<InvitationBean>, t: Throwable) {
                Log.e(TAG, "onFailure $t")
                // Only a socket timeout is handled separately. Any other throwable reaches
                // errorFeedback with a null code, unlike the HTTP-status path.
                when (t) {
                    is SocketTimeoutException -> timeoutFeedback()
                    else -> errorFeedback(null)
                }
            }
        })

    }
}
