/*
 * Fetches the report page as raw bytes and posts a JSON report. Both return unparsed ResponseBody
 * values that the caller must close.
 */
package br.com.obnelia.batepapo.model.business

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface DenounceAPI {
    
    @GET
    fun getPageDenounce(@Url url: String): Call<ResponseBody>
    
    @POST
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun postDenounce(@Url url: String, @Body denounceRequest: RequestBody): Call<ResponseBody>
}
