/*
 * Uploads a log file to a URL taken from remote config and reports the outcome through one of two
 * callbacks. The request is enqueued asynchronously, so error or success is called later from the
 * Retrofit callback, not before sendLogs returns. When the remote config is disabled, no request
 * is made.
 */
package br.com.obnelia.batepapo.model.business.bplogger

import android.util.Log
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.business.LoggerApi
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

class BPLoggerModel(private val api: LoggerApi) {

    companion object {
        private val TAG = BPLoggerModel::class.java.simpleName

        const val NAME = "fileLog"
        const val MEDIA_TYPE = "image/*"
    }

    fun sendLogs(filePath: String, error: () -> Unit, success: () -> Unit) {

        val remoteConfig = AppSingleton.getInstance().remoteConfigBean.bpLoggerBean

        if (remoteConfig.enabled) {
            val file = File(filePath)
            val body = MultipartBody.Part.createFormData(
                BPLoggerModel.NAME,
                file.name,
                file.asRequestBody(BPLoggerModel.MEDIA_TYPE.toMediaTypeOrNull())
            )
            api.sendLogs(remoteConfig.url, body).enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.e(TAG, "Erro na request: $call")
                    error.invoke()
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Non-2xx replies, such as a 500, go to error just like network failures. Only
                    // a 2xx reply calls success.
                    if (response.isSuccessful) success.invoke() else error.invoke()
                }
            })
        } else {
            // A disabled config also reports error, so callers cannot tell it apart from a failed
            // upload.
            error.invoke()
        }
    }

}
