/*
 * Fetches emote sprite data from a caller-given URL and parses it into a BPSpritesBean.
 */
package br.com.obnelia.batepapo.model.business

import br.com.obnelia.batepapo.model.bean.emotes.BPSpritesBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface EmotesApi {
    
    @GET
    fun getSprites(@Url url: String): Call<BPSpritesBean>
    
}
