/*
 * Loads the denounce page and posts a denounce report through DenounceAPI, taking URLs, regexes
 * and form parameters from AppSingleton's remote config. getPageDenounce pulls an image path, a
 * sound path and a token out of the page text. postDenounce fills a DenounceRequest from config
 * templates and message data, sends it as JSON and judges success from the reply text. Both
 * methods return at once and report only through the optional fail and success lambdas, run from
 * Retrofit's enqueue callbacks.
 */
package br.com.obnelia.batepapo.model.business.denounce

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.config.DenounceConfigBean
import br.com.obnelia.batepapo.model.bean.config.PostDataDenounceConfigBean
import br.com.obnelia.batepapo.model.bean.denounce.DenounceMessageDataBean
import br.com.obnelia.batepapo.model.bean.denounce.DenounceRequest
import br.com.obnelia.batepapo.model.bean.denounce.DenounceResultData
import br.com.obnelia.batepapo.model.bean.denounce.DenounceServiceBean
import br.com.obnelia.batepapo.model.business.DenounceAPI
import br.com.obnelia.batepapo.util.extensions.getMatchersRegex
import br.com.obnelia.batepapo.util.extensions.replaceParam
import br.com.obnelia.tools.log.model.extensions.clogD
import br.com.obnelia.tools.log.model.extensions.clogE

import com.fasterxml.jackson.databind.ObjectMapper

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds only the injected API and mapper; config is read again from AppSingleton on each call, so
 * a changed remote config applies to the next request.
 */
class DenounceModel(
		private val api: DenounceAPI,
		private val mapper: ObjectMapper,
		) {

	companion object {
		val TAG: String = DenounceModel::class.java.simpleName
	}

	/**
	 * Builds the subject: with isBPM true, a paramAssunto of "Spam" becomes "[BPM] Spam";
	 * otherwise it is returned unchanged.
	 */
	private fun assunto(postParams: PostDataDenounceConfigBean, isBPM: Boolean): String {
		return if (isBPM) {
			"[BPM] " + postParams.paramAssunto
		} else {
			postParams.paramAssunto
		}
	}

	fun getPageDenounce(
			fail: ((error: Throwable?) -> Unit)? = null,
			timeout: (() -> Unit)? = null,
			success: ((DenounceServiceBean) -> Unit)? = null
	) {
		// The page URL is taken from remote config on every call rather than kept in this class.
		val getDenounceUrl = AppSingleton.instance.remoteConfigBean.denounceConfigBean.getUrl
		val call: Call<ResponseBody> = api.getPageDenounce(getDenounceUrl)
		call.enqueue(object : Callback<ResponseBody> {
			override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
				clogE("onError: Carregamento do captcha: " + call.request(), t)
				fail?.invoke(t)
			}

			override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
				// Config is read again here, so the regexes used are those current when the
				// response arrives.
				val denounceConfig = AppSingleton.instance.remoteConfigBean.denounceConfigBean

				// Retrofit leaves body() null for non-2xx responses, which falls to the run branch
				// and reports fail(null).
				response.body()?.also {
					// string() reads the whole body and consumes it, so it is read once and the
					// text is reused for all three matches.
					val response: String = it.string()

					val imagePathMatchers = response.getMatchersRegex(denounceConfig.imageRegex, 0)
					val soundPathMatchers = response.getMatchersRegex(denounceConfig.soundRegex, 0)
					val tokenMatchers = response.getMatchersRegex(denounceConfig.token, 1)

					// All three values are needed; if any match is missing, fail gets null instead
					// of a Throwable, which sets it apart from a transport failure.
					if (imagePathMatchers != null && soundPathMatchers != null && tokenMatchers != null) {
						success?.invoke(DenounceServiceBean(imagePathMatchers, soundPathMatchers, tokenMatchers))
					} else {
						denounceConfig.clogD("Não encontrou valores: $imagePathMatchers $soundPathMatchers $tokenMatchers")
						fail?.invoke(null)
					}
				} ?: run {
					clogD("Request com erro: " + call.request())
					fail?.invoke(null)
				}
			}
		})
	}

	fun postDenounce(
			denounceMessageDataBean: DenounceMessageDataBean,
			fail: ((badRequest: Boolean, error: Throwable?) -> Unit)? = null,
			timeout: (() -> Unit)? = null,
			success: ((DenounceResultData) -> Unit)? = null
	) {
		val denounceConfig: DenounceConfigBean = AppSingleton.instance.remoteConfigBean.denounceConfigBean
		val postDenounceUrl: String = denounceConfig.postUrl
		val postDataDenounceConfigBean = denounceConfig.postData
		// Arguments are positional, so their order must match the DenounceRequest constructor. The
		// first eight are copied from config, the subject with the optional BPM prefix; each later
		// one is a config template whose named placeholder replaceParam fills with the matching
		// field of denounceMessageDataBean.
		val denounceRequest = DenounceRequest(
				assunto(postDataDenounceConfigBean, denounceMessageDataBean.isBPM),
				postDataDenounceConfigBean.paramEmail,
				postDataDenounceConfigBean.paramSkin,
				postDataDenounceConfigBean.paramDomain,
				postDataDenounceConfigBean.paramCorreioPara,
				postDataDenounceConfigBean.paramAction,
				postDataDenounceConfigBean.paramUserAccount,
				postDataDenounceConfigBean.paramCtx,
				postDataDenounceConfigBean.paramBase64.replaceParam("base64", denounceMessageDataBean.base64),
				postDataDenounceConfigBean.paramInnerText.replaceParam("innerText", denounceMessageDataBean.innerText),
				postDataDenounceConfigBean.paramFullDateTime.replaceParam("fullDateTime", denounceMessageDataBean.fullDateTime),
				postDataDenounceConfigBean.paramReportSubject.replaceParam("reportSubject", denounceMessageDataBean.reportSubject),
				postDataDenounceConfigBean.paramReportEmail.replaceParam("reportEmail", denounceMessageDataBean.reportEmail),
				postDataDenounceConfigBean.paramState.replaceParam("state", denounceMessageDataBean.state),
				postDataDenounceConfigBean.paramCity.replaceParam("city", denounceMessageDataBean.city),
				postDataDenounceConfigBean.paramReportMessage.replaceParam("reportMessage", denounceMessageDataBean.reportMessage),
				postDataDenounceConfigBean.paramReportExternalContent.replaceParam("reportExternalContent", denounceMessageDataBean.reportExternalContent),
				postDataDenounceConfigBean.paramCurrentRoom.replaceParam("currentRoom", denounceMessageDataBean.currentRoom),
				postDataDenounceConfigBean.paramCurrentRoomToken.replaceParam("currentRoomToken", denounceMessageDataBean.currentRoomToken),
				postDataDenounceConfigBean.paramUserNick.replaceParam("userNick", denounceMessageDataBean.userNick),
				postDataDenounceConfigBean.paramKeyWord.replaceParam("keyWord", denounceMessageDataBean.keyWord),
				postDataDenounceConfigBean.paramKey.replaceParam("key", denounceMessageDataBean.key)
		)
		// Serialization runs synchronously before enqueue, so a Jackson exception reaches the
		// caller directly and never the fail callback.
		val json: String = mapper.writeValueAsString(denounceRequest)
		// The media type literal is well formed, so toMediaTypeOrNull yields a non-null type here.
		val requestSerialized = json.toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
		val call = api.postDenounce(postDenounceUrl, requestSerialized)
		call.enqueue(object : Callback<ResponseBody> {
			override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
				// Transport errors, such as no connection, report badRequest false together with
				// the Throwable.
				fail?.invoke(false, t)
			}

			override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
				response.body()?.also {
					val responseString = it.string()
					// Success is judged from the reply text alone, ignoring case; any other body
					// reports fail with badRequest true and no Throwable.
					if (responseString.contains("Mensagem enviada com sucesso", true)) {
						success?.invoke(DenounceResultData(true))
					} else {
						fail?.invoke(true, null)
					}
				} ?: run {
					// A null body, as on a non-2xx response, reports badRequest false like a
					// transport error but without a Throwable.
					fail?.invoke(false, null)
				}
			}
		})
	}
}
