package br.com.obnelia.batepapo.model.business.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.mediaShare.DownloadMediaToken
import br.com.obnelia.batepapo.model.business.DownloadMediaApi
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMPhotoType
import br.com.obnelia.batepapo.old.utils.UtilsFile
import br.com.obnelia.logger.BPLogger
import java.io.File
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Receives the other user's room photos through DownloadMediaApi. The photo is named by its img
 * tag and asked for with a JWT built from the BPM token, the tag and the photo type.
 */
class PhotoDownloadModel(val api: DownloadMediaApi) {

    companion object {
        private val TAG = PhotoDownloadModel::class.java.simpleName
    }

    private fun downloadUrl(): String = AppSingleton.instance.remoteConfigBean.mediaShareBean.downloadUrl

    /** The Token header value for one photo: a JWT of the BPM token, the img tag and the type. */
    fun makeToken(tokenBPM: String, img: String, photoType: BPMPhotoType): String =
        DownloadMediaToken(tokenBPM, img).toJwt(photoType)

    /**
     * Requests the photo's encrypted data and stores it as "<img>.data" in the room's photo
     * directory; it is decrypted into "<img>.jpg" once the sender answers the image-down signal.
     */
    fun getImageFullData(tokenBPM: String, img: String, room: String, feedback: (DownloadImageState?) -> Unit) {
        val jwt = makeToken(tokenBPM, img, BPMPhotoType.IMAGE)
        api.getImageData(downloadUrl(), jwt).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                BPLogger.w(TAG, "getImageFullData: falha no download $img room: $room ${t.message}")
                feedback(DownloadImageState.ERROR_REQUEST_DATA)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    BPLogger.w(TAG, "getImageFullData: erro $img room: $room statusCode: ${response.code()}")
                    response.errorBody()?.close()
                    feedback(DownloadImageState.ERROR_REQUEST_DATA)
                    return
                }
                try {
                    UtilsFile.saveFileInternal(body.use { it.bytes() }, "$img.data", room)
                    feedback(DownloadImageState.SUCCESS_REQUEST_DATA)
                } catch (e: Exception) {
                    BPLogger.w(TAG, "getImageFullData: erro ao salvar $img room: $room ${e.message}")
                    feedback(DownloadImageState.ERROR_REQUEST_DATA)
                }
            }
        })
    }

    /**
     * True when "<img>.jpg" is already stored for the room and decodes; the bitmap then goes to
     * show. False means the data still has to be requested.
     */
    fun hasFileDataSalved(img: String, room: String, show: (Bitmap) -> Unit): Boolean {
        if (!UtilsFile.hasFile("$img.jpg", room)) return false
        val bitmap = BitmapFactory.decodeFile(File(UtilsFile.dirBPMPhotos(room), "$img.jpg").path) ?: return false
        show(bitmap)
        return true
    }
}
