/*
 * Feeds a RecyclerView with the items of one chat room: text balloons for either side, photo
 * balloons with loading, error and expiry states, and notices such as invitations, an invite
 * countdown, camera and microphone status and a quit button. Each item's BPMItemType ordinal is
 * its view type, so onCreateViewHolder picks a layout and holder class from that number, and
 * onBindViewHolder casts the holder back and binds it by the same type. The items live in
 * listMessages; initialValue and changeItems also copy them into the room's SignalingManager list,
 * while addNewItem appends only locally. Left-side photos are fetched with a Picasso instance
 * built with token headers and retried with growing delays taken from remote config, and outcomes
 * go to the listener and the metrics tracker.
 */
package br.com.obnelia.batepapo.old.controller.bpm

import android.app.AlertDialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Outline
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.bpm.Room
import br.com.obnelia.batepapo.model.bean.config.AppRemoteConfigBean
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMItemType
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMPhotoState
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMPhotoType
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageBase
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageBean
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageSystemBean
import br.com.obnelia.batepapo.model.business.bpm.enums.UserMessageType
import br.com.obnelia.batepapo.model.business.media.PhotoDownloadModel
import br.com.obnelia.batepapo.model.business.media.PhotoUploadModel
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMPhotosMetricsTrack
import br.com.obnelia.batepapo.old.utils.UtilsFile
import br.com.obnelia.logger.BPLogger
import br.com.obnelia.old.batepapo.utils.UtilsDrawable
import br.com.obnelia.old.batepapo.utils.extensions.getHourAndMinute
import br.com.obnelia.old.batepapo.utils.extensions.gone
import br.com.obnelia.old.batepapo.utils.extensions.setImage
import br.com.obnelia.old.batepapo.utils.extensions.visible
import br.com.obnelia.old.batepapo.view.components.customarrow.CustomArrow
import br.com.obnelia.old.batepapo.view.components.timer.TimerView
import br.com.obnelia.old.batepapo.view.components.uolbutton.UOLButton
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import br.com.obnelia.tools.widgets.textview.CustomTextView

import com.android.volley.VolleyError
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.io.File
import java.util.Arrays
import java.util.concurrent.TimeUnit

import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject
import org.koin.core.parameter.parametersOf

/**
 * Holders are inner classes, so they read room, tokenBPM, ttl, listener and config from this
 * adapter. Being a KoinComponent lets the image holder resolve its models and a header-aware
 * Picasso through Koin.
 */
class BPMChatAdapter(val context: Context,
                     val room: String,
                     val otherNick: String?,
                     val ttl: Int?, //Time to Live
                     val tokenBPM: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {

    companion object {
        const val TAG = "BPMChatAdapter"
    }

    /**
     * Receives user actions from the holders: opening a sent photo, retrying a failed send,
     * starting a video call and quitting. While it is null those taps do nothing.
     */
    var listener : ChatAdapterListener? = null
    /**
     * Read on every access rather than cached, so each download attempt uses the retry settings
     * and download URL current at that moment.
     */
    private val config: AppRemoteConfigBean
        get() = AppSingleton.getInstance().remoteConfigBean
    /**
     * Holds every item shown, in display order. getItemViewType, getItemCount and onBindViewHolder
     * all index into it, so it must only change together with a notify call.
     */
    private var listMessages: MutableList<BPMessageBase> = mutableListOf()

    /**
     * Inflates a photo layout and, if the layout has the side arrow icon, draws a CustomArrow in
     * that side's balloon colour. findViewById returns null for the other side's id, so only the
     * matching arrow is set.
     */
    private fun createImageViewHolder(layoutResId: Int, messageType: UserMessageType, parent: ViewGroup): ImageViewHolder {
        val viewInflated = LayoutInflater.from(context).inflate(layoutResId, parent, false)
        viewInflated.findViewById<ImageView>(R.id.bpm_right_message_item_icon)?.let {
            val color = ContextCompat.getColor(context, R.color.bpm_right_message_item_balloon_background)
            val arrowWidth = context.resources.getDimensionPixelSize(R.dimen.messages_arrow_width)
            UtilsDrawable.setBackground(it, CustomArrow(color, true, arrowWidth))
        }
        viewInflated.findViewById<ImageView>(R.id.bpm_left_message_item_icon)?.let {
            val color = ContextCompat.getColor(context, R.color.bpm_left_message_item_balloon_background)
            val arrowWidth = context.resources.getDimensionPixelSize(R.dimen.messages_arrow_width)
            UtilsDrawable.setBackground(it, CustomArrow(color, false, arrowWidth))
        }
        return ImageViewHolder(viewInflated, messageType)
    }

    private fun createMessageSystemInviteViewHolder(parent: ViewGroup): MessageSystemInviteViewHolder =
            MessageSystemInviteViewHolder(LayoutInflater.from(context).inflate(R.layout.bpm_info_invite, parent, false))

    private fun createMessageSystemUseRulesViewHolder(parent: ViewGroup) : MessageSystemUseRulesViewHolder =
            MessageSystemUseRulesViewHolder(LayoutInflater.from(context).inflate(R.layout.bpm_use_rule, parent, false))

    private fun createMessageSystemRefusedInviteViewHolder(parent: ViewGroup): MessageSystemInviteRefusedViewHolder =
            MessageSystemInviteRefusedViewHolder(LayoutInflater.from(context).inflate(R.layout.bpm_refused_invite, parent, false))

    /**
     * The timer holder gets this adapter passed in explicitly, although as an inner class it can
     * also reach it directly.
     */
    private fun createTimerInvitationViewHolder(parent: ViewGroup): TimerInvitationViewHolder =
            TimerInvitationViewHolder(LayoutInflater.from(context).inflate(R.layout.bpm_timer_invitation, parent, false), this)

    /**
     * Same arrow setup as createImageViewHolder, used for plain text balloons; true marks the
     * right-hand arrow and false the left-hand one.
     */
    private fun createMessageViewHolder(layoutResId: Int, messageType: UserMessageType, parent: ViewGroup): MessageViewHolder {
        val viewInflated = LayoutInflater.from(context).inflate(layoutResId, parent, false)
        viewInflated.findViewById<ImageView>(R.id.bpm_right_message_item_icon)?.let {
            val color = ContextCompat.getColor(context, R.color.bpm_right_message_item_balloon_background)
            val arrowWidth = context.resources.getDimensionPixelSize(R.dimen.messages_arrow_width)
            UtilsDrawable.setBackground(it, CustomArrow(color, true, arrowWidth))
        }
        viewInflated.findViewById<ImageView>(R.id.bpm_left_message_item_icon)?.let {
            val color = ContextCompat.getColor(context, R.color.bpm_left_message_item_balloon_background)
            val arrowWidth = context.resources.getDimensionPixelSize(R.dimen.messages_arrow_width)
            UtilsDrawable.setBackground(it, CustomArrow(color, false, arrowWidth))
        }
        return MessageViewHolder(viewInflated, messageType)
    }

    private fun createQuitButtonViewHolder(parent: ViewGroup) : QuitButtonViewHolder =
            QuitButtonViewHolder(LayoutInflater.from(context).inflate(R.layout.bpm_quit_button, parent, false))

    /**
     * One layout serves every simple notice; the type is passed in so the holder's init block can
     * set the title, colour and icon once.
     */
    private fun createCustomInfoViewHolder(parent: ViewGroup, type: BPMItemType): CustomInfoViewHolder =
            CustomInfoViewHolder(context, LayoutInflater.from(context).inflate(R.layout.bpm_default_info, parent, false), type)

    /**
     * Nested rather than inner, so it sees only its own view. Each error view is looked up by the
     * side's id, which means a layout must contain all five error ids for its side or the first
     * show or hide call fails.
     */
    open class BaseImageErrorViewHolder(val view: View, val messageType: UserMessageType) : RecyclerView.ViewHolder(view) {
        private val iconError = when (messageType) {
            UserMessageType.LEFT -> view.findViewById<ImageView>(R.id.bpmLeftErrorIcon)
            UserMessageType.RIGHT -> view.findViewById<ImageView>(R.id.bpmRightErrorIcon)
        }

        private val titleError = when (messageType) {
            UserMessageType.LEFT -> view.findViewById<TextView>(R.id.bpmLeftErrorTitle)
            UserMessageType.RIGHT -> view.findViewById<TextView>(R.id.bpmRightErrorTitle)
        }

        private val tryViewError = when (messageType) {
            UserMessageType.LEFT -> view.findViewById<View>(R.id.bpmLeftErrorTryPanel)
            UserMessageType.RIGHT -> view.findViewById<View>(R.id.bpmRightErrorTryPanel)
        }

        private val tryTextError = when (messageType) {
            UserMessageType.LEFT -> view.findViewById<TextView>(R.id.bpmLeftErrorTryText)
            UserMessageType.RIGHT -> view.findViewById<TextView>(R.id.bpmRightErrorTryText)
        }

        private val tryIconError = when (messageType) {
            UserMessageType.LEFT -> view.findViewById<ImageView>(R.id.bpmLeftErrorTryIcon)
            UserMessageType.RIGHT -> view.findViewById<ImageView>(R.id.bpmRightErrorTryIcon)
        }

        private val leftExpiredIcon = when (messageType) {
            UserMessageType.LEFT -> view.findViewById<ImageView>(R.id.bpmLeftExpiredIcon)
            else -> null
        }

        private val leftExpiredTitle = when (messageType) {
            UserMessageType.LEFT -> view.findViewById<TextView>(R.id.bpmLeftExpiredTitle)
            else -> null
        }

        // With enable false every error view is hidden, retry panel included. With enable true and
        // tryEnable false only the icon and title are shown and the retry views keep whatever
        // visibility they had.
        fun showError(enable : Boolean, tryEnable : Boolean = true) {
            if (enable) {
                iconError.visible()
                titleError.visible()
                if (tryEnable) {
                    tryViewError.visible()
                    tryTextError.visible()
                    tryIconError.visible()
                }
            } else {
                iconError.gone()
                titleError.gone()
                tryViewError.gone()
                tryTextError.gone()
                tryIconError.gone()
            }
        }

        // The expired views exist only on the left layout; on the right both are null and the call
        // has no effect.
        fun showExpired(enable : Boolean) {
            if (enable) {
                leftExpiredIcon?.visible()
                leftExpiredTitle?.visible()
            } else {
                leftExpiredIcon?.gone()
                leftExpiredTitle?.gone()
            }
        }
    }

    /**
     * Binds photo balloons. The right side shows a photo the local user sent, read from disk, and
     * the left side downloads the other user's photo, first as a blurred preview and then in full.
     */
    inner class ImageViewHolder(view: View, messageType: UserMessageType) : BaseImageErrorViewHolder(view, messageType) {

        /**
         * Both models are resolved lazily through Koin on first use.
         */
        private val photoUploadModel: PhotoUploadModel by inject()

        internal val photoDownloadModel: PhotoDownloadModel by inject()

        /**
         * Exposes the enclosing adapter to code that only has the holder.
         */
        val adapter: BPMChatAdapter get() = this@BPMChatAdapter

        /**
         * The left and right layouts use different ids for the same image role, so the side picks
         * the id.
         */
        internal var image: ImageView = when (messageType) {
            UserMessageType.LEFT -> view.findViewById(R.id.bpm_left_image_item_balloon)
            UserMessageType.RIGHT -> view.findViewById(R.id.bpm_right_image_item_balloon)
        }

        internal val progressLoading: ProgressBar = when (messageType) {
            UserMessageType.LEFT -> view.findViewById(R.id.bpmLeftNetworkLoading)
            UserMessageType.RIGHT -> view.findViewById(R.id.bpmRightNetworkLoading)
        }

        /**
         * The download icon exists only on the left; on the right this is null and every call on
         * it is guarded with a safe call.
         */
        internal val interactView: View? = when (messageType) {
            UserMessageType.LEFT -> view.findViewById<ImageView>(R.id.bpmIconDownload)
            UserMessageType.RIGHT -> null
        }

        /**
         * Set at the start of every bind to the message name. Delayed download work compares
         * against it to find out whether the holder has since been rebound to another message, and
         * a send retry passes it to the listener.
         */
        internal lateinit var imgTag: String

        /**
         * Maps the photo state to what the left balloon shows: INITIAL fetches only the blur and
         * waits for a tap, COMPLETED fetches the full image, ERROR offers a tap to retry,
         * ERROR_DEFINITIVE shows the error without retry, EXPIRED shows the dimmed blur.
         */
        private fun bindLeft(modelBase: BPMessageBean, statePhoto: BPMPhotoState) {
            when(statePhoto) {
                BPMPhotoState.INITIAL -> {
                    interactView?.also {
                        it.visible()
                    }
                    showError(false)
                    makeLeftRequest(modelBase, BPMPhotoType.BLUR)
                    clickToLoadViewRequest(modelBase)
                }
                BPMPhotoState.COMPLETED -> {
                    // Removes any darkening left on this view by showExpired or showErrorRight
                    // during an earlier bind, since holders are reused.
                    image.imageTintList = null
                    showExpired(false)
                    showError(false)
                    progressLoading.visible()
                    interactView?.also {
                        it.gone()
                    }
                    makeLeftRequest(modelBase, BPMPhotoType.IMAGE)
                }
                // The image is not fetched again here; only a tap starts a new attempt through
                // clickToLoadViewRequest.
                BPMPhotoState.ERROR -> {
                    interactView?.also {
                        it.gone()
                    }
                    showError(true)
                    clickToLoadViewRequest(modelBase)
                }
                // No click listener is set, so a tap does nothing in this state.
                BPMPhotoState.ERROR_DEFINITIVE -> {
                    interactView?.also {
                        it.gone()
                    }
                    showError(true, false)
                }
                BPMPhotoState.EXPIRED -> {
                    showLeftExpired(modelBase)
                }
            }
        }

        /**
         * Arms a single tap that starts both the blur and the full image download.
         */
        private fun clickToLoadViewRequest(modelBase: BPMessageBean) {
            image.setOnClickListener {
                // The listener is removed first so repeated taps cannot queue extra download
                // chains for the same photo.
                image.setOnClickListener(null)
                showError(false)
                // Both requests start with attempt 1. The blur one is skipped if bean.blurSuccess
                // is already true, and the full one is delayed by the configured base time.
                makeLeftRequest(modelBase, BPMPhotoType.BLUR)
                makeLeftRequest(modelBase, BPMPhotoType.IMAGE)
            }
        }

        /**
         * The sent photo is always loaded from the room's local photo directory; the state only
         * decides the overlay and the click action.
         */
        private fun bindRight(modelBase: BPMessageBean, statePhoto: BPMPhotoState) {
            val photoDir = UtilsFile.dirBPMPhotos(room)

            val extension = ".jpg"
            // A name without ".jpg" gets it appended: "abc" becomes "abc.jpg", while "abc.jpg"
            // stays as it is.
            val imageName = if(modelBase.message.contains(extension)) {
                modelBase.message
            } else {
                modelBase.message+extension
            }
            val imageFile = File(photoDir, imageName)

            image.setImage(Uri.fromFile(imageFile))

            when (statePhoto) {
                BPMPhotoState.INITIAL -> {
                    progressLoading.visible()
                }
                BPMPhotoState.COMPLETED -> {
                    progressLoading.gone()
                    // Tapping a finished photo hands the file name and bean to the listener to
                    // open it.
                    image.setOnClickListener {
                        listener?.onClickOpenImage(imageName, modelBase)
                    }
                }
                BPMPhotoState.ERROR -> {
                    showErrorRight()
                }
                else -> {
                    val unexpectedState = "bindRight: Estado não esperado: $statePhoto"
                }
            }
        }

        /**
         * Decides after a failed full download of a left photo: with retries left it asks again
         * with the next attempt number, otherwise it marks the bean as ITEM_USER_IMAGE_LEFT_ERROR,
         * shows the retry error and sends a download error metric. Blur failures are ignored here.
         */
        fun imagePhotoRight(photoType: BPMPhotoType, retriesAvailable: Int, bean: BPMessageBean, attempt: Int) {
            if (photoType == BPMPhotoType.IMAGE) {
                if (retriesAvailable > 0) {
                    BPLogger.d(TAG, "Retentando download da foto: ${bean.message} $photoType")
                    makeLeftRequest(bean, photoType, attempt + 1)
                } else {
                    // Changing the bean's type makes the next bind of this item use the ERROR
                    // layout state and its tap to retry.
                    bean.type = BPMItemType.ITEM_USER_IMAGE_LEFT_ERROR
                    progressLoading.gone()
                    interactView?.gone()
                    showError(true)
                    UOLMetricsTrackerManager.getInstance().sendTrack(BPMPhotosMetricsTrack(BPMPhotosMetricsTrack.Action.ERROR_DOWNLOAD_PHOTO))
                }
            }
        }

        /**
         * Darkens the sent photo, shows the error and sends a send-error metric. A tap clears the
         * overlay, shows progress and asks the listener to resend the photo named by imgTag.
         */
        fun showErrorRight() {
            progressLoading.gone()
            image.imageTintMode = PorterDuff.Mode.DARKEN
            image.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.darker_alpha_A0))
            UOLMetricsTrackerManager.getInstance().sendTrack(BPMPhotosMetricsTrack(BPMPhotosMetricsTrack.Action.ERROR_SEND_PHOTO))
            showError(true)
            image.setOnClickListener {
                // One tap per failure: the listener is removed before the retry, and the retry
                // path has to call showErrorRight again to re-arm it.
                image.setOnClickListener(null)
                showError(false)
                image.imageTintList = null
                progressLoading.visible()
                listener?.retrySendPhoto(imgTag)
            }
        }

        /**
         * The blurred version is still requested so the expired balloon shows a preview under the
         * dark tint.
         */
        private fun showLeftExpired(modelBase: BPMessageBean) {
            makeLeftRequest(modelBase, BPMPhotoType.BLUR)

            image.imageTintMode = PorterDuff.Mode.DARKEN
            image.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.darker_alpha_A0))
            // Recording the EXPIRED type on the bean keeps later binds of this item on the expired
            // path.
            modelBase.type = BPMItemType.ITEM_USER_IMAGE_LEFT_EXPIRED
            progressLoading.gone()
            interactView?.gone()
            showExpired(true)
            UOLMetricsTrackerManager.getInstance().sendTrack(BPMPhotosMetricsTrack(BPMPhotosMetricsTrack.Action.EXPIRED_DOWNLOAD_PHOTO))
        }

        /**
         * Loads a left-side photo for the given attempt, where attempt 1 is the first try. Example
         * with quantity 3 and baseTime 2: attempt 1 gives 2 retries left and a 2000 ms delay,
         * attempt 2 gives 1 and 3000 ms, attempt 3 gives 0 and 4000 ms.
         */
        fun makeLeftRequest(bean: BPMessageBean, photoType: BPMPhotoType, attempt: Int = 1) {
            // The retry quantity and base delay come from the remote config, so they can change
            // between attempts.
            val retry = config.mediaShareBean.downloadRetry
            val retriesAvailable = retry.quantity - attempt
            // The delay is counted in seconds and grows by one second per attempt before being
            // turned into milliseconds; only the full image request waits on it.
            val baseTime = (attempt - 1 + retry.baseTime) * 1_000L
            val downloadUrl = config.mediaShareBean.downloadUrl
            val photoName = bean.message

            when (photoType) {
                BPMPhotoType.BLUR -> {
                    // The blur is loaded at once, with no delay. Because retriesAvailable >= 0 is
                    // allowed, with quantity 3 attempts 1 to 3 run and attempt 4 stops, ending
                    // with the placeholder still shown.
                    if (!bean.blurSuccess && retriesAvailable >= 0) {
                        val httpHeaders = photoDownloadModel.makeToken(tokenBPM, photoName, photoType)

                        // Koin builds the Picasso instance with the per-photo headers from
                        // makeToken; every attempt gets new headers.
                        val picasso: Picasso = get { parametersOf(httpHeaders) }
                        picasso
                                .load(downloadUrl)
                                .placeholder(R.drawable.image_default_blur)
                                .into(image, object : Callback {
                                    override fun onSuccess() {
                                        // Marks the blur as loaded so later binds and tap retries
                                        // skip fetching it again.
                                        bean.blurSuccess = true
                                    }

                                    override fun onError(e: Exception?) {
                                        // Each Picasso failure immediately starts the next attempt
                                        // until the retry count runs out.
                                        makeLeftRequest(bean, photoType, attempt + 1)
                                    }
                                })
                    }
                }
                BPMPhotoType.IMAGE -> {
                    // If the full photo was already fetched the spinner and download icon are
                    // hidden straight away, but the task below still runs after the delay to show
                    // it.
                    if (bean.downloadSuccess) {
                        progressLoading.gone()
                        interactView?.gone()
                    }

                    // The Handler is tied to the thread calling makeLeftRequest, normally the main
                    // thread during binding, and the task runs there after baseTime ms.
                    Handler().postDelayed({
                        // A recycled holder may now show another message; work for the old photo
                        // is dropped so it cannot land on the wrong balloon.
                        if (imgTag != photoName) return@postDelayed
                        val extension = ".jpg"
                        // Strips every ".jpg" from the name and adds one back for the file:
                        // "abc.jpg" gives imageName "abc" and file "abc.jpg". The extension-free
                        // name goes to the download task.
                        val imageName = if(photoName.contains(extension)) {
                            photoName.replace(extension, "")
                        } else {
                            photoName
                        }

                        val photoDir = UtilsFile.dirBPMPhotos(room)
                        val photoFile = File(photoDir, imageName+extension)

                        // Both paths are made canonical so "..", "." and symlinks are resolved
                        // before the two are compared.
                        val photoDirPath = File(photoDir.toString()).canonicalPath
                        // The target file must be directly or deeper inside the room's photo
                        // directory; a name like "../x" resolves outside it and is rejected.
                        if (!photoFile.canonicalPath.startsWith(photoDirPath + File.separator)) {
                            BPLogger.w(TAG, "makeLeftRequest: Nome de foto inválido: $photoName")
                            // Passing 0 retries sends a rejected name straight to the final
                            // download error, with no further attempts.
                            imagePhotoRight(photoType, 0, bean, attempt)
                        } else LeftImageDownloadTask(this, attempt, bean, photoType, imageName, retriesAvailable).run()
                    }, baseTime)

                }
            }
        }

        /**
         * Writes one warning line with the room, photo name, type, HTTP status and raw response
         * bytes of a failed download; the status and bytes are null when the error or its response
         * is missing.
         */
        private fun logInfoError(it: VolleyError?, imgTag: String, photoType: BPMPhotoType, room: String) {
            BPLogger.w(TAG, "makeLeftRequest: Retentativas excedidas. Erro no download da foto do outro usuário" +
                    " room: $room" +
                    " imgTag: $imgTag" +
                    " photoType: $photoType" +
                    " statusCode: ${it?.networkResponse?.statusCode}" +
                    " responseData: ${if (it != null) it.networkResponse?.data?.let { responseData -> Arrays.toString(responseData) } else null}")
        }

        /**
         * Clips the image to a rounded rectangle with the balloon's corner radius so the photo's
         * corners match the balloon; below Lollipop the corners are left square.
         */
        private fun transformImageCorners() {
            // Uses the application context from AppSingleton, which is enough for reading a
            // dimension.
            val context = AppSingleton.getInstance().appContext
            val outlineProvider: ViewOutlineProvider?

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // getDimension returns pixels as a float, which is what setRoundRect expects for
                // the radius.
                val balloonBackgroundRadius = context.resources.getDimension(R.dimen.bpm_default_message_item_balloon_background_radius)
                // Rounds the image corners with the balloon radius
                outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        outline.setRoundRect(0, 0, view.width, view.height, balloonBackgroundRadius)
                    }
                }
                image.outlineProvider = outlineProvider
                image.clipToOutline = true
            }
        }


        /**
         * Entry point from onBindViewHolder. imgTag must be set before the side-specific bind
         * because the delayed download and retry paths read it.
         */
        fun bind(modelBase: BPMessageBean, statePhoto: BPMPhotoState) {
            imgTag = modelBase.message

            when(messageType) {
                UserMessageType.LEFT -> bindLeft(modelBase, statePhoto)
                UserMessageType.RIGHT -> bindRight(modelBase, statePhoto)
            }

            // Reapplied on each bind; the outline provider reads the view's current width and
            // height whenever the outline is computed, so size changes are followed.
            transformImageCorners()
        }
    }

    /**
     * Binds a plain text balloon; the side decides which date and balloon ids to look up.
     */
    inner class MessageViewHolder(val view: View, messageType: UserMessageType) : RecyclerView.ViewHolder(view) {
        internal var date: TextView = when (messageType) {
            UserMessageType.LEFT -> view.findViewById(R.id.bpm_left_message_item_date)
            UserMessageType.RIGHT -> view.findViewById(R.id.bpm_right_message_item_date)
        }
        internal var message: TextView = when (messageType) {
            UserMessageType.LEFT -> view.findViewById(R.id.bpm_left_message_item_balloon)
            UserMessageType.RIGHT -> view.findViewById(R.id.bpm_right_message_item_balloon)
        }

        fun bind(modelBase: BPMessageBean) {
            message.text = modelBase.message
            date.text = modelBase.date.getHourAndMinute()
            // Asks for a new layout pass so the balloon is measured again for the new text length
            // after the holder is reused.
            message.requestLayout()
        }
    }

    /**
     * Fills the waiting-invite title with the other user's nick through a formatted string
     * resource.
     */
    class MessageSystemInviteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var message: TextView = view.findViewById(R.id.bpm_info_invite_title)

        fun bind(messageSystemBean: BPMessageSystemBean, context: Context) {
            message.text = context.getString(R.string.bpm_info_invite_title, messageSystemBean.nickOtherUser)
        }
    }

    /**
     * Shows the use rules in a dialog with a single OK button when the text is tapped; the
     * listener is set again on every bind.
     */
    class MessageSystemUseRulesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var message: TextView = view.findViewById<CustomTextView>(R.id.bpmUseRulesText)

        fun bind(context: Context) {
            // The dialog is built on each tap with the adapter's context, so that context must be
            // able to show dialogs.
            message.setOnClickListener {
                AlertDialog.Builder(context)
                        .setMessage(R.string.bpm_use_rules_message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
            }
        }
    }

    /**
     * Shows the remaining invitation time as a text counter and a TimerView, driven by callbacks
     * handed to the room's SignalingManager.
     */
    inner class TimerInvitationViewHolder(view: View,
                                          val bpmChatAdapter: BPMChatAdapter) : RecyclerView.ViewHolder(view) {

        internal var timerText: TimerView = view.findViewById(R.id.bpm_timer_item)
        internal var counter: TextView = view.findViewById(R.id.bpm_timer_counter)
        /**
         * Minutes without padding, seconds padded to two digits: 125 seconds give "2:05" and 60
         * seconds give "1:00".
         */
        internal val formatTimerMinSec = "%d:%02d"

        /**
         * If no SignalingManager exists for the room the safe call skips everything and the
         * counter is left unchanged.
         */
        fun start(currentDurationSec : Long = 60L,
                  maxDuration: Long? = 60L) {

            // Seconds are converted to milliseconds because the timer works in milliseconds, for
            // example 45 s become 45000 ms.
            val duration = TimeUnit.SECONDS.toMillis(currentDurationSec)
            SignalingManager.ofRoom(room)?.startTimerInvite(
                    duration,
                    { millisUntilFinished ->
                        val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                        // The first callback receives the milliseconds left; 95000 ms give 95 s
                        // and are shown as "1:35".
                        counter.text = String.format(formatTimerMinSec, seconds / 60, seconds % 60)
                    },
                    {
                        // The second callback pins the counter at "0:00".
                        counter.text = String.format(formatTimerMinSec, 0, 0)
                    },
                    {
                        // The third callback starts the TimerView with the same duration, and
                        // maxDuration sets its full length.
                        timerText.start(duration, maxDuration)
                    })
        }


        /**
         * With no tsFinal nothing starts and the counter keeps its layout default. The remaining
         * seconds come from Room.durationToTimeoutInvite, and the adapter's ttl, if any, becomes
         * the timer's maximum.
         */
        fun bind(messageSystemBean: BPMessageSystemBean) {
            messageSystemBean.tsFinal?.let {
                val remainingSeconds = Room.durationToTimeoutInvite(messageSystemBean.tsFinal)
                // A null ttl is passed on as null, replacing start's default of 60.
                val maxDurationTimer = ttl?.toLong()
                start(remainingSeconds, maxDurationTimer)
            }
        }
    }

    /**
     * Forwards a tap on the quit button to the listener.
     */
    inner class QuitButtonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var quitButton: UOLButton = view.findViewById(R.id.bpm_quit_button)
        val bpmChatAdapter: BPMChatAdapter get() = this@BPMChatAdapter

        fun bind() {
            quitButton.setOnClickListener {
                listener?.onClickQuitButton()
            }
        }
    }

    /**
     * Shows a one-line notice with an icon. Its look is fixed in init from the type given at
     * creation, which is safe to do once because every notice type has its own view type and so
     * never shares a holder with another.
     */
    inner class CustomInfoViewHolder(context: Context, view: View, type: BPMItemType) : RecyclerView.ViewHolder(view) {
        internal var title: TextView = view.findViewById(R.id.bpm_default_info_title)
        internal var icon: ImageView = view.findViewById(R.id.bpm_default_info_icon)
        internal var linkButton: TextView = view.findViewById(R.id.bpmLinkButton)
        internal var container: ConstraintLayout = view.findViewById(R.id.bpm_default_info_container)
        val adapter: BPMChatAdapter get() = this@BPMChatAdapter

        /**
         * Types other than the ones listed keep the layout defaults.
         */
        init {
            when (type) {
                BPMItemType.ITEM_INVITATION_ACCEPTED -> {
                    title.text = context.getString(R.string.bpm_accepted_invite_title)
                    title.setTextColor(ContextCompat.getColor(context, R.color.bpm_accepted_invite_title))
                    icon.setImageResource(R.drawable.ic_bpm_invite_accepted)
                }
                BPMItemType.ITEM_CAMERA_PREVIEW -> {
                    title.text = context.getString(R.string.bpm_info_preview_title)
                    title.setTextColor(ContextCompat.getColor(context, R.color.bpm_default_simple_info_title))
                    icon.setImageResource(R.drawable.ic_bpm_camera)
                }
                BPMItemType.ITEM_CAMERA_RELEASED -> {
                    title.text = context.getString(R.string.bpm_info_released_title)
                    title.setTextColor(ContextCompat.getColor(context, R.color.bpm_default_simple_info_title))
                    icon.setImageResource(R.drawable.ic_bpm_camera)
                }
                BPMItemType.ITEM_CAMERA_ENABLED -> {
                    title.text = context.getString(R.string.bpm_camera_enabled_title)
                    title.setTextColor(ContextCompat.getColor(context, R.color.bpm_default_simple_info_title))
                    icon.setImageResource(R.drawable.ic_bpm_feed_camera_enabled)
                }
                BPMItemType.ITEM_CAMERA_DISABLED -> {
                    title.text = context.getString(R.string.bpm_camera_disabled_title)
                    title.setTextColor(ContextCompat.getColor(context, R.color.bpm_default_simple_info_title))
                    icon.setImageResource(R.drawable.ic_bpm_feed_camera_disabled)
                }
                BPMItemType.ITEM_MICROPHONE_ENABLED -> {
                    title.text = context.getString(R.string.bpm_microphone_enabled_title)
                    title.setTextColor(ContextCompat.getColor(context, R.color.bpm_default_simple_info_title))
                    icon.setImageResource(R.drawable.ic_bpm_feed_microphone_enabled)
                }
                BPMItemType.ITEM_MICROPHONE_DISABLED -> {
                    title.text = context.getString(R.string.bpm_microphone_disabled_title)
                    title.setTextColor(ContextCompat.getColor(context, R.color.bpm_default_simple_info_title))
                    icon.setImageResource(R.drawable.ic_bpm_feed_microphone_disabled)
                }
                // No title is set here; it needs the other user's nick and is filled in by
                // bindQuit during binding.
                BPMItemType.ITEM_USER_QUIT -> {
                    title.setTextColor(ContextCompat.getColor(context, R.color.bpm_user_quit))
                    icon.setImageResource(R.drawable.ic_bpm_user_quit)
                }
                // This type alone changes the container background, and the title comes from
                // bindQuit with quitCall set to true.
                BPMItemType.ITEM_QUIT_VIDEO_CALL -> {
                    title.setTextColor(ContextCompat.getColor(context, R.color.bpm_default_simple_info_title))
                    icon.setImageResource(R.drawable.ic_bpm_quit_call)
                    container.setBackgroundColor(ContextCompat.getColor(context, R.color.bpm_user_quit_video_call_background))
                }
                BPMItemType.ITEM_OTHER_USER_MEDIA -> {
                    title.setTextColor(ContextCompat.getColor(context, R.color.bpm_default_simple_info_title))
                    icon.setImageResource(R.drawable.ic_bpm_feed_camera_enabled)
                }
                else -> {}
            }
        }

        /**
         * quitCall chooses between the video-call-ended text and the left-the-chat text; both take
         * the other user's nick.
         */
        fun bindQuit(messageSystemBean: BPMessageSystemBean, context: Context, quitCall: Boolean = false) {
            if (quitCall) {
                title.text = context.getString(R.string.bpm_user_quit_video_call_title, messageSystemBean.nickOtherUser)
            } else {
                title.text = context.getString(R.string.bpm_user_quit_title, messageSystemBean.nickOtherUser)
            }
        }

        /**
         * Sets the video call notice text and reveals the link button, whose tap asks the listener
         * to start the call.
         */
        fun bindVideoCall(messageSystemBean: BPMessageSystemBean, context: Context) {
            title.text = context.getString(R.string.bpm_user_video_call_title, messageSystemBean.nickOtherUser)
            linkButton.visibility = View.VISIBLE
            linkButton.setOnClickListener {
                listener?.onClickVideoCall()
            }
        }
    }

    /**
     * Has no bind method; the refused-invite layout is shown as inflated.
     */
    class MessageSystemInviteRefusedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var icon: ImageView = view.findViewById(R.id.bpm_refused_invite_icon)
        internal var message: TextView = view.findViewById(R.id.bpm_refused_invite_title)
    }

    /**
     * The enum ordinal is the view type, and onCreateViewHolder compares against the same
     * ordinals, so reordering BPMItemType still keeps the two in step.
     */
    override fun getItemViewType(position: Int): Int = listMessages[position].type.ordinal

    override fun getItemCount(): Int = listMessages.size

    /**
     * Replaces all items with the given ones and first cancels the room's timer, then mirrors the
     * new list into the room's SignalingManager. It does not notify the RecyclerView itself,
     * unlike initialValue.
     */
    fun changeItems(vararg newItem: BPMessageBase) {
        SignalingManager.ofRoom(room)?.cancelTimer()
        listMessages.clear()
        newItem.forEach {
            listMessages.add(it)
        }

        // The room's list is cleared and refilled with the same items so both lists hold the same
        // entries in the same order.
        SignalingManager.ofRoom(room)?.listMessages!!.clear()
        SignalingManager.ofRoom(room)?.listMessages!!.addAll(listMessages)
    }

    /**
     * Loads the starting items, mirrors them into the room's SignalingManager list and redraws the
     * whole list.
     */
    fun initialValue(initialValuesAdapter : List<BPMessageBase>) {
        listMessages.clear()
        listMessages.addAll(initialValuesAdapter)

        SignalingManager.ofRoom(room)?.listMessages!!.clear()
        SignalingManager.ofRoom(room)?.listMessages!!.addAll(listMessages)

        notifyDataSetChanged()
    }

    /**
     * Appends a single item and redraws everything; the SignalingManager list is not updated here.
     */
    fun addNewItem(messageBase: BPMessageBase) {
        listMessages.add(messageBase)
        notifyDataSetChanged()
    }

    /**
     * Maps a view type ordinal back to a layout and holder class. Any ordinal not listed falls
     * through to the waiting-invite holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when {
        viewType == BPMItemType.ITEM_USER_MESSAGE_LEFT.ordinal -> createMessageViewHolder(R.layout.bpm_left_message, UserMessageType.LEFT, parent)
        viewType == BPMItemType.ITEM_USER_MESSAGE_RIGHT.ordinal -> createMessageViewHolder(R.layout.bpm_right_message, UserMessageType.RIGHT, parent)

        // Every left photo state shares one layout and holder; the state is applied later in bind,
        // so a bean whose type changes between these values keeps working with the same holder.
        viewType == BPMItemType.ITEM_USER_IMAGE_LEFT_INITIAL.ordinal
                || viewType == BPMItemType.ITEM_USER_IMAGE_LEFT_ERROR.ordinal
                || viewType == BPMItemType.ITEM_USER_IMAGE_LEFT_ERROR_DEFINITIVE.ordinal
                || viewType == BPMItemType.ITEM_USER_IMAGE_LEFT_EXPIRED.ordinal
                || viewType == BPMItemType.ITEM_USER_IMAGE_LEFT_COMPLETED.ordinal -> createImageViewHolder(R.layout.bpm_left_image, UserMessageType.LEFT, parent)

        // The right side has no definitive error or expired state, so only these three map to the
        // right photo layout.
        viewType == BPMItemType.ITEM_USER_IMAGE_RIGHT_INITIAL.ordinal
                || viewType == BPMItemType.ITEM_USER_IMAGE_RIGHT_ERROR.ordinal
                || viewType == BPMItemType.ITEM_USER_IMAGE_RIGHT_COMPLETED.ordinal -> createImageViewHolder(R.layout.bpm_right_image, UserMessageType.RIGHT, parent)

        viewType == BPMItemType.ITEM_USE_RULES.ordinal -> createMessageSystemUseRulesViewHolder(parent)
        viewType == BPMItemType.ITEM_INVITATION_WAITING.ordinal -> createMessageSystemInviteViewHolder(parent)
        viewType == BPMItemType.ITEM_INVITATION_TIMER.ordinal -> createTimerInvitationViewHolder(parent)
        viewType == BPMItemType.ITEM_INVITATION_ACCEPTED.ordinal -> createCustomInfoViewHolder(parent, BPMItemType.ITEM_INVITATION_ACCEPTED)
        viewType == BPMItemType.ITEM_INVITATION_REFUSED.ordinal -> createMessageSystemRefusedInviteViewHolder(parent)
        viewType == BPMItemType.ITEM_CAMERA_RELEASED.ordinal -> createCustomInfoViewHolder(parent, BPMItemType.ITEM_CAMERA_RELEASED)
        viewType == BPMItemType.ITEM_CAMERA_PREVIEW.ordinal -> createCustomInfoViewHolder(parent, BPMItemType.ITEM_CAMERA_PREVIEW)
        viewType == BPMItemType.ITEM_CAMERA_ENABLED.ordinal -> createCustomInfoViewHolder(parent, BPMItemType.ITEM_CAMERA_ENABLED)
        viewType == BPMItemType.ITEM_CAMERA_DISABLED.ordinal -> createCustomInfoViewHolder(parent, BPMItemType.ITEM_CAMERA_DISABLED)
        viewType == BPMItemType.ITEM_MICROPHONE_ENABLED.ordinal -> createCustomInfoViewHolder(parent, BPMItemType.ITEM_MICROPHONE_ENABLED)
        viewType == BPMItemType.ITEM_MICROPHONE_DISABLED.ordinal -> createCustomInfoViewHolder(parent, BPMItemType.ITEM_MICROPHONE_DISABLED)
        viewType == BPMItemType.ITEM_OTHER_USER_MEDIA.ordinal -> createCustomInfoViewHolder(parent, BPMItemType.ITEM_OTHER_USER_MEDIA)
        viewType == BPMItemType.ITEM_QUIT_VIDEO_CALL.ordinal -> createCustomInfoViewHolder(parent, BPMItemType.ITEM_QUIT_VIDEO_CALL)
        viewType == BPMItemType.ITEM_USER_QUIT.ordinal -> createCustomInfoViewHolder(parent, BPMItemType.ITEM_USER_QUIT)
        viewType == BPMItemType.ITEM_QUIT_BUTTON.ordinal -> createQuitButtonViewHolder(parent)

        else -> createMessageSystemInviteViewHolder(parent)
    }

    /**
     * The casts rely on onCreateViewHolder having built the holder for the same type; a bean whose
     * type changed to another holder family before rebinding would fail its cast.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Skips binding when the position is past the end of the list, for example after items
        // were removed without a notify call.
        if (listMessages.size >= position + 1) {
            val modelBase = listMessages[position]

            when (modelBase.type) {
                // Both sides use MessageViewHolder; the side was fixed when the holder was created
                // from the view type.
                BPMItemType.ITEM_USER_MESSAGE_LEFT, BPMItemType.ITEM_USER_MESSAGE_RIGHT -> (holder as MessageViewHolder).bind(modelBase as BPMessageBean)
                BPMItemType.ITEM_USER_IMAGE_LEFT_INITIAL, BPMItemType.ITEM_USER_IMAGE_RIGHT_INITIAL -> (holder as ImageViewHolder).bind(modelBase as BPMessageBean, BPMPhotoState.INITIAL)
                BPMItemType.ITEM_USER_IMAGE_LEFT_COMPLETED, BPMItemType.ITEM_USER_IMAGE_RIGHT_COMPLETED -> (holder as ImageViewHolder).bind(modelBase as BPMessageBean, BPMPhotoState.COMPLETED)
                BPMItemType.ITEM_USER_IMAGE_LEFT_ERROR, BPMItemType.ITEM_USER_IMAGE_RIGHT_ERROR -> (holder as ImageViewHolder).bind(modelBase as BPMessageBean, BPMPhotoState.ERROR)
                BPMItemType.ITEM_USER_IMAGE_LEFT_ERROR_DEFINITIVE -> (holder as ImageViewHolder).bind(modelBase as BPMessageBean, BPMPhotoState.ERROR_DEFINITIVE)
                BPMItemType.ITEM_USER_IMAGE_LEFT_EXPIRED -> (holder as ImageViewHolder).bind(modelBase as BPMessageBean, BPMPhotoState.EXPIRED)
                BPMItemType.ITEM_INVITATION_WAITING -> (holder as MessageSystemInviteViewHolder).bind(modelBase as BPMessageSystemBean, context)
                // Only the cast is done here, since the title, colour and icon were already set in
                // the holder's init block.
                BPMItemType.ITEM_INVITATION_ACCEPTED -> holder as CustomInfoViewHolder
                BPMItemType.ITEM_INVITATION_REFUSED -> holder as MessageSystemInviteRefusedViewHolder
                BPMItemType.ITEM_INVITATION_TIMER -> (holder as TimerInvitationViewHolder).bind(modelBase as BPMessageSystemBean)
                BPMItemType.ITEM_USE_RULES -> (holder as MessageSystemUseRulesViewHolder).bind(context)
                BPMItemType.ITEM_CAMERA_PREVIEW -> holder as CustomInfoViewHolder
                BPMItemType.ITEM_CAMERA_RELEASED -> holder as CustomInfoViewHolder
                BPMItemType.ITEM_CAMERA_ENABLED -> holder as CustomInfoViewHolder
                BPMItemType.ITEM_CAMERA_DISABLED -> holder as CustomInfoViewHolder
                BPMItemType.ITEM_MICROPHONE_ENABLED -> holder as CustomInfoViewHolder
                BPMItemType.ITEM_MICROPHONE_DISABLED -> holder as CustomInfoViewHolder
                // ITEM_OTHER_USER_MEDIA shows the video call text and link, while the two quit
                // types share bindQuit and differ only in the quitCall flag.
                BPMItemType.ITEM_OTHER_USER_MEDIA -> (holder as CustomInfoViewHolder).bindVideoCall(modelBase as BPMessageSystemBean, context)
                BPMItemType.ITEM_USER_QUIT -> (holder as CustomInfoViewHolder).bindQuit(modelBase as BPMessageSystemBean, context)
                BPMItemType.ITEM_QUIT_VIDEO_CALL -> (holder as CustomInfoViewHolder).bindQuit(modelBase as BPMessageSystemBean, context, true)
                BPMItemType.ITEM_QUIT_BUTTON -> (holder as QuitButtonViewHolder).bind()
                else -> {}
            }
        }
    }
}
