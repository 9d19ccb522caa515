/*
 * Sends log data either as one JSON-serialized bean or as an uploaded file part.
 */
package br.com.obnelia.batepapo.model.business

import br.com.obnelia.batepapo.model.bean.logger.LoggerRequestBean
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface LoggerApi {
    
    @POST
    @Headers("Content-Type: application/json")
    fun sendLog(@Url url: String, @Body request: LoggerRequestBean): Call<ResponseBody>
    
    @Multipart
    @POST
    fun sendLogs(@Url url: String, @Part filePart: MultipartBody.Part): Call<ResponseBody>
}
