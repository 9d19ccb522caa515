/*
 * Uploads a chat photo to a media-share endpoint and reports its progress through
 * SignalingManager. getUploadMediaParams fetches an UploadMediaParams. uploadMedia takes such a
 * bean, renames the local JPEG, signals the start and sends the file through the api. Both methods
 * run asynchronously through Retrofit enqueue and report back only through callbacks or signaling.
 */
package br.com.obnelia.batepapo.model.business.media

import android.util.Log
import br.com.obnelia.batepapo.model.bean.mediaShare.UploadMediaParams
import br.com.obnelia.batepapo.model.business.MediaShareApi
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager
import br.com.obnelia.batepapo.model.business.bpm.enums.UserMessageType
import br.com.obnelia.batepapo.old.utils.UtilsFile
import br.com.obnelia.logger.BPLogger
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PhotoUploadModel(val api: MediaShareApi){

    companion object {
        private val TAG = PhotoUploadModel::class.java.simpleName
    }

    /**
     * Logs a failed upload at warn level. The response is null on transport failures, so status
     * and body then print as "null".
     */
    private fun logInfoError(response: Response<ResponseBody>?, imgTag: String, room: String) {
        // string() consumes the error body, so it can be read only once per response.
        val message = response?.errorBody()?.string()
        val status = response?.code()
        BPLogger.w(TAG, "uploadImage: Erro no Upload $imgTag room: $room statusCode: $status responseData: $message")
    }

    fun getUploadMediaParams(url: String, token: String,
                             errorFeedback: (Int?) -> Unit,
                             successFeedback: (UploadMediaParams?) -> Unit) {
        // A transport failure reports null and an HTTP error reports its status code, so the
        // caller can tell them apart. A successful response may still pass a null body to
        // successFeedback.
        api.getUploadParams(url, token).enqueue(object : Callback<UploadMediaParams?> {
            override fun onFailure(call: Call<UploadMediaParams?>, t: Throwable) {
                errorFeedback(null)
            }

            override fun onResponse(call: Call<UploadMediaParams?>, response: Response<UploadMediaParams?>) {
                if (response.isSuccessful) {
                    successFeedback(response.body())
                } else {
                    errorFeedback(response.code())
                }
            }
        })
    }

    fun uploadMedia(bean: UploadMediaParams,
                    bpmRoomName: String,
                    addNewItem: Boolean = true,
                    originalImgTag: String? = null){

        val imgTag = bean.img
        val url = bean.url
        val room = SignalingManager.ofRoom(bpmRoomName)
        // If the room name resolves to no room, nothing is renamed, signaled or uploaded.
        room?.let { room ->

            val newPath = if (!addNewItem && originalImgTag != null) {
                // Replacing an existing item (addNewItem false with an original tag) passes the
                // original tag's file name to renameFile. Otherwise the two-argument form is used.
                UtilsFile.renameFile("$imgTag.jpg", bpmRoomName, "$originalImgTag.jpg")
            } else {
                UtilsFile.renameFile("$imgTag.jpg", bpmRoomName)
            }

            // A null path from renameFile stops the flow before any signaling.
            if (newPath != null) {
                SignalingManager.sendOurImageUploadStarted(imgTag, room, addNewItem, originalImgTag)

                // The response text is ignored. Completion is signaled first, then the image is
                // shared with the renamed path.
                val successCallback: (String?) -> Unit = { _ ->
                    SignalingManager.sendOurImageUploadCompleted(imgTag, room)
                    SignalingManager.sendImageUpload(imgTag, newPath, room)
                }

               // Used both for transport failures (null response) and for unsuccessful HTTP
               // responses.
               val errorCallback: (Response<ResponseBody>?) -> Unit = { response ->
                    logInfoError(response, imgTag, bpmRoomName)
                    SignalingManager.notifyOurImageError(imgTag, room, UserMessageType.RIGHT)
                }

                // The request is only sent when fileData returns non-null, even though the start
                // was already signaled.
                val imgData = UtilsFile.fileData("$imgTag.jpg", bpmRoomName)
                imgData?.let {
                    val photosDir = UtilsFile.dirBPMPhotos(bpmRoomName)
                    if (!photosDir.exists()) {
                        // mkdir creates only the last directory level.
                        photosDir.mkdir()
                    }
                    val photoFile = File(photosDir, "$imgTag.jpg")
                    val reqFile = photoFile.asRequestBody("application/octet-stream".toMediaTypeOrNull())

                    api.uploadMedia(url, reqFile).enqueue(object : Callback<ResponseBody> {

                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            Log.e(TAG, "Erro enviar imagem $t")
                            errorCallback(null)
                        }

                        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                            if (response.isSuccessful) {
                                successCallback(response.body()?.string())
                            } else {
                                errorCallback(response)
                            }
                        }
                    })
                }
            }
        }
    }
}
