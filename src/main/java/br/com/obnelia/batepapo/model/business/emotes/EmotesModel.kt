/*
 * Fetches the emote sprite set over Retrofit when remote config enables it, and hands the parsed
 * body to a caller's callback. getSprites builds an EmotesApi from the injected builder, reads the
 * emotes config from AppSingleton, and enqueues an asynchronous request. Failures and unsuccessful
 * responses are only logged, so the callback runs only after a successful response.
 */
package br.com.obnelia.batepapo.model.business.emotes

import android.util.Log
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.emotes.BPSpritesBean
import br.com.obnelia.batepapo.model.business.EmotesApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class EmotesModel(val builder: Retrofit.Builder) {

    companion object {
        val TAG: String = EmotesModel::class.java.simpleName
    }

    fun getSprites(success: (BPSpritesBean?) -> Unit) {
        // The base URL is set on the injected builder itself, so it stays on that builder for any
        // later build calls.
        val emotes: EmotesApi = builder.baseUrl("https://content.example/c/bp/")
                .build()
                .create(EmotesApi::class.java)

        val emotesConfig = AppSingleton.getInstance().remoteConfigBean.emotesConfigBean

        // When emotes are disabled, nothing is requested and success is never invoked.
        if (emotesConfig.enabled) {

            emotes.getSprites(emotesConfig.url).enqueue(object : Callback<BPSpritesBean> {
                override fun onFailure(call: Call<BPSpritesBean>, t: Throwable) {
                    Log.e(TAG, "Erro na request: " + call.toString())
                }

                override fun onResponse(call: Call<BPSpritesBean>, response: Response<BPSpritesBean>) {
                    if (response.isSuccessful) {
                        Log.w(TAG, "Sucesso: " + response.body()?.sprites?.baseUrl)
                        // body() can be null even on a successful response, so success receives a
                        // nullable bean.
                        success(response.body())
                    } else {
                        Log.w(TAG, "Erro: " + response.raw())
                    }
                }

            })
        }
    }

}
