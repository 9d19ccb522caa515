/*
 * Runs one download attempt for an image sent by the other user and shows it in an
 * ImageViewHolder. If the room has no local data file yet, it asks the photo download model for
 * one and reacts to the state it reports. Otherwise it checks that the local jpg decodes and then
 * hands it to Picasso. Failed requests, Picasso errors and out-of-memory errors all go to the
 * holder's imagePhotoRight with unchanged attempt and retry counts. A file that won't decode marks
 * the message as a definitive error instead.
 */
package br.com.obnelia.batepapo.old.controller.bpm

import android.graphics.BitmapFactory
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMItemType
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMPhotoType
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageBean
import br.com.obnelia.batepapo.model.business.media.DownloadImageState
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMPhotosMetricsTrack
import br.com.obnelia.batepapo.old.utils.UtilsFile
import br.com.obnelia.logger.BPLogger
import br.com.obnelia.old.batepapo.utils.extensions.gone
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.io.File

/**
 * attempt and retriesAvailable are only passed through to imagePhotoRight on failure; this class
 * never changes them.
 */
class LeftImageDownloadTask(
    val holder: BPMChatAdapter.ImageViewHolder,
    private val attempt: Int,
    val bean: BPMessageBean,
    private val photoType: BPMPhotoType,
    private val img: String,
    private val retriesAvailable: Int
) : Runnable {

    override fun run() {
        "Tentativa $attempt do download da foto: ${bean.message} $photoType"
        // Fetch the image data first when it isn't stored locally yet
        if (!UtilsFile.hasFile("$img.data", this.holder.adapter.room)) {
            // The result arrives through the callback as a DownloadImageState, which may be null;
            // a null state does nothing.
            holder.photoDownloadModel.getImageFullData(
                this.holder.adapter.tokenBPM,
                this.bean.message,
                this.holder.adapter.room
            ) {
                it?.let { state ->
                    when (state) {
                        // On success only the bean type changes and a room signal is sent; this
                        // branch does not draw the image.
                        DownloadImageState.SUCCESS_REQUEST_DATA -> {
                            bean.type = BPMItemType.ITEM_USER_IMAGE_LEFT_COMPLETED
                            SignalingManager.ofRoom(this.holder.adapter.room)
                                ?.let { room -> SignalingManager.sendImageDown(img, room) }
                        }
                        // Any state other than success or this error returns from the lambda
                        // without touching the holder.
                        DownloadImageState.ERROR_REQUEST_DATA -> holder.imagePhotoRight(
                            photoType,
                            this.retriesAvailable,
                            bean,
                            this.attempt
                        )
                        else -> return@getImageFullData
                    }
                }
            }
        } else {
            // The file is in the room's photo directory, named after img plus .jpg, so img "abc"
            // gives abc.jpg.
            val imageFile = File(
                UtilsFile.dirBPMPhotos(this.holder.adapter.room), "$img.jpg"
            )
            try {
                // BitmapFactory.decodeFile returns null when the file is missing or can't be
                // decoded, and that case is final: it gets no retry.
                if (BitmapFactory.decodeFile(imageFile.path) != null) {
                    Picasso.get().load(imageFile)
                        .into(holder.image, object : Callback {

                            override fun onSuccess() {
                                "Sucesso na descriptografia da foto $photoType"
                                bean.type = BPMItemType.ITEM_USER_IMAGE_LEFT_COMPLETED
                                bean.downloadSuccess = true
                                holder.interactView?.gone()
                                // Only a successful load makes a tap open the image, with the
                                // message name plus .jpg as the tag.
                                holder.image.setOnClickListener { holder.adapter.listener?.onClickOpenImage("${bean.message}.jpg", bean) }
                                holder.progressLoading.gone()
                            }

                            override fun onError(error: Exception?) {
                                holder.imagePhotoRight(
                                    photoType,
                                    retriesAvailable,
                                    bean,
                                    attempt
                                )
                            }
                        })
                } else {
                    BPLogger.w("BPMChatAdapter", "Erro no defintivo no Download/decrypt da foto do outro usuário")
                    // Marks the message as a definitive error, shows the error view with tryEnable
                    // off, and replaces the image's tap action with one that does nothing.
                    bean.type = BPMItemType.ITEM_USER_IMAGE_LEFT_ERROR_DEFINITIVE
                    holder.progressLoading.gone()
                    holder.interactView?.gone()
                    holder.showError(true, tryEnable = false)
                    holder.image.setOnClickListener { }
                    UOLMetricsTrackerManager.getInstance().sendTrack(
                        BPMPhotosMetricsTrack(
                            BPMPhotosMetricsTrack.Action.ERROR_DEFINITIVE_DOWNLOAD_PHOTO
                        )
                    )
                }
            } catch (e: OutOfMemoryError) {
                // Logged, then handled through the same retry path as a failed data request.
                BPLogger.e(
                    "BPMChatAdapter",
                    "Erro na imagem $img ao gerar bitmap pra chat: ${e.message}"
                )
                holder.imagePhotoRight(
                    photoType,
                    retriesAvailable,
                    bean,
                    attempt
                )
            }
        }
    }
}
