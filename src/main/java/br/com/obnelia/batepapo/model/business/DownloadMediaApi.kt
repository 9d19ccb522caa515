/*
 * Downloads media as an unbuffered stream, passing the jwt in a Token header; the caller reads and
 * closes the body.
 */
package br.com.obnelia.batepapo.model.business

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadMediaApi {
    
    @Streaming
    @GET
    fun getImageData(@Url url: String, @Header("Token") jwt: String): Call<ResponseBody>
    
}
