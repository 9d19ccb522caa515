/*
 * Fetches upload parameters for a token and uploads raw media bytes with PUT, each to a
 * caller-given URL.
 */
package br.com.obnelia.batepapo.model.business

import br.com.obnelia.batepapo.model.bean.mediaShare.UploadMediaParams
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

interface MediaShareApi {
    
    @GET
    fun getUploadParams(@Url url: String, @Query("token") token: String): Call<UploadMediaParams>
    
    /**
     * The header sets the body's type to octet-stream, whatever media type the RequestBody was
     * created with.
     */
    @Headers("Content-Type:application/octet-stream")
    @PUT
    fun uploadMedia(@Url url: String, @Body file: RequestBody): Call<ResponseBody>
    
}
