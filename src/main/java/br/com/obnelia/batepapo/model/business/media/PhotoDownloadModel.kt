package br.com.obnelia.batepapo.model.business.media

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.mediaShare.DownloadMediaToken
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMPhotoType

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.Volley

import java.io.File
import java.io.IOException

/**
 * Fetches the other user's photos in a private chat from the media service. The service finds the
 * photo through the signed token in the "Token" header, which names the room token, the photo and
 * the version wanted (blur or resized).
 */
class PhotoDownloadModel {

    private val queue: RequestQueue by lazy { Volley.newRequestQueue(AppSingleton.getInstance().appContext) }

    fun makeToken(tokenBPM: String, photoName: String, photoType: BPMPhotoType): String =
        DownloadMediaToken(tokenBPM, photoName).toJwt(photoType)

    /**
     * Saves the resized photo into photoFile, then calls success; a failed request or write calls
     * error.
     */
    fun download(tokenBPM: String, photoName: String, photoFile: File,
                 success: () -> Unit, error: (VolleyError?) -> Unit) {
        val url = AppSingleton.getInstance().remoteConfigBean.mediaShareBean.downloadUrl
        val header = makeToken(tokenBPM, photoName, BPMPhotoType.IMAGE)
        val request = object : Request<ByteArray>(Method.GET, url, Response.ErrorListener { error(it) }) {
            override fun getHeaders(): MutableMap<String, String> = mutableMapOf("Token" to header)

            override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> =
                Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response))

            override fun deliverResponse(response: ByteArray) {
                try {
                    photoFile.parentFile?.mkdirs()
                    photoFile.writeBytes(response)
                    success()
                } catch (e: IOException) {
                    error(VolleyError(e))
                }
            }
        }
        queue.add(request)
    }
}
