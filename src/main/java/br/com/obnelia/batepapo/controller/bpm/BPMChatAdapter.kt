/*
 * Renders a two-person chat room as a RecyclerView, turning a list of BPMessage items into text
 * bubbles, photo bubbles and system notices such as invites, timers, quit notices and camera or
 * microphone changes. Each item's ChatItemType ordinal is its view type. onCreateViewHolder maps
 * that ordinal to a layout and holder class, and onBindViewHolder casts the holder and model back
 * and fills them in. The message list is shared with the RoomManager entry for this room, which
 * also owns the invite countdown timer, so initialValue or changeItems has to run before any rows
 * appear. Photos from the other side are fetched through delayed requests whose timing comes from
 * the app config, while photos from this side are shown from local files and get upload results
 * through the UIRequestListener callbacks.
 */
package br.com.obnelia.batepapo.controller.bpm

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import br.com.obnelia.batepapo.BPLogger
import br.com.obnelia.batepapo.ChatUOLApplication
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.bean.config.app.AppConfigBean
import br.com.obnelia.batepapo.bean.media.MediaServerBean
import br.com.obnelia.batepapo.bean.room.bpm.Room
import br.com.obnelia.batepapo.model.business.bpm.BPMessage
import br.com.obnelia.batepapo.model.business.bpm.BPMessageBean
import br.com.obnelia.batepapo.model.business.bpm.BPMessageSystemBean
import br.com.obnelia.batepapo.model.business.bpm.ChatItemType
import br.com.obnelia.batepapo.model.business.bpm.MessageSide
import br.com.obnelia.batepapo.model.business.bpm.PhotoDisplayMode
import br.com.obnelia.batepapo.model.business.bpm.PhotoState
import br.com.obnelia.batepapo.model.business.bpm.RoomManager
import br.com.obnelia.batepapo.model.business.media.PhotoUploadModel
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMMetricsTrack
import br.com.obnelia.batepapo.utils.UtilsDrawable
import br.com.obnelia.batepapo.utils.UtilsFile
import br.com.obnelia.batepapo.utils.extensions.getHourAndMinute
import br.com.obnelia.batepapo.utils.extensions.gone
import br.com.obnelia.batepapo.utils.extensions.setImage
import br.com.obnelia.batepapo.utils.extensions.visible
import br.com.obnelia.batepapo.view.components.customarrow.CustomArrow
import br.com.obnelia.batepapo.view.components.timer.TimerView
import br.com.obnelia.batepapo.view.components.uolbutton.UOLButton
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException
import br.com.obnelia.tools.config.UOLConfigManager
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import br.com.obnelia.tools.request.model.business.UIRequestListener

import com.android.volley.VolleyError

import java.io.File
import java.util.Arrays
import java.util.concurrent.TimeUnit

import org.apache.http.cookie.Cookie

/**
 * room is the key for every RoomManager lookup and for the local photo directory, and ttl becomes
 * the maximum duration handed to the invite timer.
 */
class BPMChatAdapter(val context: Context, val room: String, val otherNick: String?, val ttl: Int?, val tokenBPM: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for all rows. After initialValue or changeItems, this same object is also
     * registered with RoomManager, so changes made through either reference appear here on the
     * next notify.
     */
    private var listMessages: MutableList<BPMessage> = ArrayList()
    var listener: ChatAdapterListener? = null

    override fun getItemCount(): Int {
        return listMessages.size
    }

    /**
     * The enum ordinal is the view type. Both this method and onCreateViewHolder read ordinal at
     * runtime, so the mapping stays consistent even if the enum is reordered.
     */
    override fun getItemViewType(position: Int): Int {
        return listMessages[position].type.ordinal
    }

    /**
     * Each branch must create the holder class that the matching branch of onBindViewHolder casts
     * to, or binding fails with ClassCastException. All image states of one side share a layout,
     * and the exact state is passed again at bind. Ordinals not listed fall back to the invite
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            ChatItemType.ITEM_USER_MESSAGE_LEFT.ordinal -> {
                return createMessageViewHolder(R.layout.bpm_left_message, MessageSide.LEFT, parent)
            }
            ChatItemType.ITEM_USER_MESSAGE_RIGHT.ordinal -> {
                return createMessageViewHolder(R.layout.bpm_right_message, MessageSide.RIGHT, parent)
            }
            ChatItemType.ITEM_USER_IMAGE_LEFT_INITIAL.ordinal, ChatItemType.ITEM_USER_IMAGE_LEFT_ERROR.ordinal,
            ChatItemType.ITEM_USER_IMAGE_LEFT_ERROR_DEFINITIVE.ordinal, ChatItemType.ITEM_USER_IMAGE_LEFT_EXPIRED.ordinal, ChatItemType.ITEM_USER_IMAGE_LEFT_COMPLETED.ordinal -> {
                return createImageViewHolder(R.layout.bpm_left_image, MessageSide.LEFT, parent)
            }
            ChatItemType.ITEM_USER_IMAGE_RIGHT_INITIAL.ordinal, ChatItemType.ITEM_USER_IMAGE_RIGHT_ERROR.ordinal,
            ChatItemType.ITEM_USER_IMAGE_RIGHT_COMPLETED.ordinal -> {
                return createImageViewHolder(R.layout.bpm_right_image, MessageSide.RIGHT, parent)
            }
            ChatItemType.ITEM_USE_RULES.ordinal -> {
                return createMessageSystemUseRulesViewHolder(parent)
            }
            ChatItemType.ITEM_INVITATION_WAITING.ordinal -> {
                return createMessageSystemInviteViewHolder(parent)
            }
            ChatItemType.ITEM_INVITATION_TIMER.ordinal -> {
                return createTimerInvitationViewHolder(parent)
            }
            ChatItemType.ITEM_INVITATION_ACCEPTED.ordinal -> {
                return createCustomInfoViewHolder(parent, ChatItemType.ITEM_INVITATION_ACCEPTED)
            }
            ChatItemType.ITEM_INVITATION_REFUSED.ordinal -> {
                return createMessageSystemRefusedInviteViewHolder(parent)
            }
            ChatItemType.ITEM_CAMERA_RELEASED.ordinal -> {
                return createCustomInfoViewHolder(parent, ChatItemType.ITEM_CAMERA_RELEASED)
            }
            ChatItemType.ITEM_CAMERA_PREVIEW.ordinal -> {
                return createCustomInfoViewHolder(parent, ChatItemType.ITEM_CAMERA_PREVIEW)
            }
            ChatItemType.ITEM_CAMERA_ENABLED.ordinal -> {
                return createCustomInfoViewHolder(parent, ChatItemType.ITEM_CAMERA_ENABLED)
            }
            ChatItemType.ITEM_CAMERA_DISABLED.ordinal -> {
                return createCustomInfoViewHolder(parent, ChatItemType.ITEM_CAMERA_DISABLED)
            }
            ChatItemType.ITEM_MICROPHONE_ENABLED.ordinal -> {
                return createCustomInfoViewHolder(parent, ChatItemType.ITEM_MICROPHONE_ENABLED)
            }
            ChatItemType.ITEM_MICROPHONE_DISABLED.ordinal -> {
                return createCustomInfoViewHolder(parent, ChatItemType.ITEM_MICROPHONE_DISABLED)
            }
            ChatItemType.ITEM_OTHER_USER_MEDIA.ordinal -> {
                return createCustomInfoViewHolder(parent, ChatItemType.ITEM_OTHER_USER_MEDIA)
            }
            ChatItemType.ITEM_QUIT_VIDEO_CALL.ordinal -> {
                return createCustomInfoViewHolder(parent, ChatItemType.ITEM_QUIT_VIDEO_CALL)
            }
            ChatItemType.ITEM_USER_QUIT.ordinal -> {
                return createCustomInfoViewHolder(parent, ChatItemType.ITEM_USER_QUIT)
            }
            ChatItemType.ITEM_QUIT_BUTTON.ordinal -> {
                return createQuitButtonViewHolder(parent)
            }
            else -> return createMessageSystemInviteViewHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Skips a null holder and any position past the end, for example position 5 when the list
        // holds only 5 items, which can happen if the list shrank before the rebind.
        if (holder == null || listMessages.size < position + 1) return

        val item = listMessages[position]
        // The casts assume onCreateViewHolder built the holder for this same type. Types whose
        // holders are fully set up in their constructor, such as the accepted-invite and camera or
        // microphone notices, need nothing here.
        when (item.type) {
            ChatItemType.ITEM_USER_MESSAGE_LEFT,
            ChatItemType.ITEM_USER_MESSAGE_RIGHT -> {
                holder as MessageViewHolder
                holder.bind(item as BPMessageBean)
            }
            ChatItemType.ITEM_USER_IMAGE_LEFT_INITIAL,
            ChatItemType.ITEM_USER_IMAGE_RIGHT_INITIAL -> {
                holder as ImageViewHolder
                holder.bind(item as BPMessageBean, PhotoState.INITIAL)
            }
            ChatItemType.ITEM_USER_IMAGE_LEFT_COMPLETED,
            ChatItemType.ITEM_USER_IMAGE_RIGHT_COMPLETED -> {
                holder as ImageViewHolder
                holder.bind(item as BPMessageBean, PhotoState.COMPLETED)
            }
            ChatItemType.ITEM_USER_IMAGE_LEFT_ERROR,
            ChatItemType.ITEM_USER_IMAGE_RIGHT_ERROR -> {
                holder as ImageViewHolder
                holder.bind(item as BPMessageBean, PhotoState.ERROR)
            }
            ChatItemType.ITEM_USER_IMAGE_LEFT_ERROR_DEFINITIVE -> {
                holder as ImageViewHolder
                holder.bind(item as BPMessageBean, PhotoState.ERROR_DEFINITIVE)
            }
            ChatItemType.ITEM_USER_IMAGE_LEFT_EXPIRED -> {
                holder as ImageViewHolder
                holder.bind(item as BPMessageBean, PhotoState.EXPIRED)
            }
            ChatItemType.ITEM_USE_RULES -> {
                holder as MessageSystemUseRulesViewHolder
                holder.bind(context)
            }
            ChatItemType.ITEM_INVITATION_WAITING -> {
                holder as MessageSystemInviteViewHolder
                holder.bind(item as BPMessageSystemBean, context)

            }
            ChatItemType.ITEM_INVITATION_TIMER -> {
                holder as TimerInvitationViewHolder
                holder.bind(item as BPMessageSystemBean)
            }
            ChatItemType.ITEM_QUIT_BUTTON -> {
                holder as QuitButtonViewHolder
                holder.bind()
            }
            ChatItemType.ITEM_INVITATION_REFUSED -> {
                // Nothing todo
            }
            ChatItemType.ITEM_INVITATION_ACCEPTED,
            ChatItemType.ITEM_CAMERA_PREVIEW,
            ChatItemType.ITEM_CAMERA_RELEASED,
            ChatItemType.ITEM_CAMERA_ENABLED,
            ChatItemType.ITEM_CAMERA_DISABLED,
            ChatItemType.ITEM_MICROPHONE_ENABLED,
            ChatItemType.ITEM_MICROPHONE_DISABLED -> {
                //nada a fazer
            }
            // The other-user-media and quit notices include the other user's nick, so their text
            // can only be set here and not in the holder constructor.
            ChatItemType.ITEM_OTHER_USER_MEDIA -> {
                holder as CustomInfoViewHolder
                holder.bindVideoCall(item as BPMessageSystemBean, context)
            }
            ChatItemType.ITEM_USER_QUIT -> {
                holder as CustomInfoViewHolder
                holder.bindQuit(item as BPMessageSystemBean, context)
            }
            ChatItemType.ITEM_QUIT_VIDEO_CALL -> {
                holder as CustomInfoViewHolder
                // The third argument selects the video-call wording over the plain quit wording.
                holder.bindQuit(item as BPMessageSystemBean, context, true)
            }
        }
    }

    /**
     * Makes the caller's list object itself the row source, not a copy, and registers it with
     * RoomManager when the room exists. If RoomManager.ofRoom(room) returns null, that
     * registration is skipped but the rows still refresh.
     */
    fun initialValue(initialValuesAdapter: MutableList<BPMessage>) {
        // clear runs on the previous list object before it is dropped, so anything still holding
        // that old list sees it emptied.
        listMessages.clear()
        listMessages = initialValuesAdapter
        RoomManager.ofRoom(room)?.setListMessages(listMessages)
        notifyDataSetChanged()
    }

    /**
     * Does not touch listMessages. It only forces every row to rebind, so the new item must
     * already be in the shared list object.
     */
    fun addNewItem() {
        notifyDataSetChanged()
    }

    /**
     * Cancels any running invite timer first, then refills the current list object in place in
     * argument order. This keeps the reference held by RoomManager and by earlier callers the
     * same. Calling it with no arguments leaves an empty chat.
     */
    fun changeItems(vararg newItem: BPMessage) {
        RoomManager.ofRoom(room)?.cancelTimer()

        listMessages.clear()

        newItem.forEach {
            listMessages.add(it)
        }

        RoomManager.ofRoom(room)?.setListMessages(listMessages)
        notifyDataSetChanged()
    }

    private fun createMessageSystemInviteViewHolder(parent: ViewGroup?): MessageSystemInviteViewHolder {
        return MessageSystemInviteViewHolder(LayoutInflater.from(context).inflate(R.layout.bpm_info_invite, parent, false))
    }

    private fun createMessageSystemUseRulesViewHolder(parent: ViewGroup?): MessageSystemUseRulesViewHolder {
        return MessageSystemUseRulesViewHolder(LayoutInflater.from(context).inflate(R.layout.bpm_use_rule, parent, false))
    }

    private fun createCustomInfoViewHolder(parent: ViewGroup?, type: ChatItemType): CustomInfoViewHolder {
        return CustomInfoViewHolder(context, LayoutInflater.from(context).inflate(R.layout.bpm_default_info, parent, false), type)
    }

    private fun createQuitButtonViewHolder(parent: ViewGroup?): QuitButtonViewHolder {
        return QuitButtonViewHolder(LayoutInflater.from(context).inflate(R.layout.bpm_quit_button, parent, false))
    }

    private fun createTimerInvitationViewHolder(parent: ViewGroup?): TimerInvitationViewHolder {
        return TimerInvitationViewHolder(LayoutInflater.from(context).inflate(R.layout.bpm_timer_invitation, parent, false), this)
    }

    private fun createMessageSystemRefusedInviteViewHolder(parent: ViewGroup?): MessageSystemInviteRefusedViewHolder {
        return MessageSystemInviteRefusedViewHolder(LayoutInflater.from(context).inflate(R.layout.bpm_refused_invite, parent, false))
    }

    /**
     * Paints a small arrow beside whichever message icon the inflated layout contains. A left
     * layout has only the left icon, so only one branch runs. The arrow uses the matching balloon
     * color so it joins the bubble, and the boolean flag is true for the right-side arrow.
     */
    private fun createImageViewHolder(layout: Int, messageType: MessageSide, parent: ViewGroup?): ImageViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(context).inflate(layout, parent, false)!!

        val rightIcon: ImageView? = view.findViewById(R.id.bpm_right_message_item_icon)
        if (rightIcon != null) {
            val rightBalloonColor = ContextCompat.getColor(context, R.color.bpm_right_message_item_balloon_background)
            val arrowSize = context.resources.getDimensionPixelSize(R.dimen.messages_arrow_width)
            UtilsDrawable.setBackground(rightIcon, CustomArrow(rightBalloonColor, true, arrowSize))
        }

        val leftIcon: ImageView? = view.findViewById(R.id.bpm_left_message_item_icon)
        if (leftIcon != null) {
            val leftBalloonColor = ContextCompat.getColor(context, R.color.bpm_left_message_item_balloon_background)
            val arrowSize = context.resources.getDimensionPixelSize(R.dimen.messages_arrow_width)
            UtilsDrawable.setBackground(leftIcon, CustomArrow(leftBalloonColor, false, arrowSize))
        }

        return ImageViewHolder(view, messageType)
    }

    /**
     * Same arrow setup as createImageViewHolder, but the result is a text bubble holder.
     */
    private fun createMessageViewHolder(layout: Int, messageType: MessageSide, parent: ViewGroup?): MessageViewHolder {
        val view = LayoutInflater.from(context).inflate(layout, parent, false)!!

        val rightIcon: ImageView? = view.findViewById(R.id.bpm_right_message_item_icon)
        if (rightIcon != null) {
            val rightBalloonColor = ContextCompat.getColor(context, R.color.bpm_right_message_item_balloon_background)
            val arrowSize = context.resources.getDimensionPixelSize(R.dimen.messages_arrow_width)
            UtilsDrawable.setBackground(rightIcon, CustomArrow(rightBalloonColor, true, arrowSize))
        }

        val leftIcon: ImageView? = view.findViewById(R.id.bpm_left_message_item_icon)
        if (leftIcon != null) {
            val leftBalloonColor = ContextCompat.getColor(context, R.color.bpm_left_message_item_balloon_background)
            val arrowSize = context.resources.getDimensionPixelSize(R.dimen.messages_arrow_width)
            UtilsDrawable.setBackground(leftIcon, CustomArrow(leftBalloonColor, false, arrowSize))
        }

        return MessageViewHolder(view, messageType)
    }

    /**
     * Reads the app config bean on every call. It is null when the config manager has none, and
     * makeLeftRequest then schedules nothing.
     */
    private fun getConfig(): AppConfigBean? =
            UOLConfigManager.getInstance().getBean(AppConfigBean::class.java) as AppConfigBean?

    companion object {
        // Log tag shared by the Log and BPLogger calls in the holders.
        private const val TAG = "BPMChatAdapter"
    }

    /**
     * Base for photo holders that looks up the error and expired views for one side once, at
     * construction, so the show methods only toggle visibility. Every field is nullable and
     * reached through ?., so a layout that lacks a view is skipped, such as the right layout,
     * which has no expired views.
     */
    open class BaseImageErrorViewHolder(val view: View, val messageType: MessageSide) : RecyclerView.ViewHolder(view) {
        //Error
        private val iconError: ImageView?
        private val titleError: TextView?
        private val tryViewError: View?
        private val tryTextError: TextView?
        private val tryIconError: ImageView?

        //Expired
        private val leftExpiredIcon: ImageView?
        private val leftExpiredTitle: TextView?

        init {
            this.iconError = when (messageType) {
                MessageSide.LEFT -> view.findViewById(R.id.bpmLeftErrorIcon)
                MessageSide.RIGHT -> view.findViewById(R.id.bpmRightErrorIcon)
            }
            this.titleError = when (messageType) {
                MessageSide.LEFT -> view.findViewById(R.id.bpmLeftErrorTitle)
                MessageSide.RIGHT -> view.findViewById(R.id.bpmRightErrorTitle)
            }
            this.tryViewError = when (messageType) {
                MessageSide.LEFT -> view.findViewById(R.id.bpmLeftErrorTryPanel)
                MessageSide.RIGHT -> view.findViewById(R.id.bpmRightErrorTryPanel)
            }
            this.tryTextError = when (messageType) {
                MessageSide.LEFT -> view.findViewById(R.id.bpmLeftErrorTryText)
                MessageSide.RIGHT -> view.findViewById(R.id.bpmRightErrorTryText)
            }
            this.tryIconError = when (messageType) {
                MessageSide.LEFT -> view.findViewById(R.id.bpmLeftErrorTryIcon)
                MessageSide.RIGHT -> view.findViewById(R.id.bpmRightErrorTryIcon)
            }
            // Only the left side has an expired state. On the right these stay null, so
            // showExpired does nothing there.
            this.leftExpiredIcon = when (messageType) {
                MessageSide.LEFT -> view.findViewById(R.id.bpmLeftExpiredIcon)
                else -> null
            }
            this.leftExpiredTitle = when (messageType) {
                MessageSide.LEFT -> view.findViewById(R.id.bpmLeftExpiredTitle)
                else -> null
            }
        }

        /**
         * With enable true, shows the error icon and title, plus the retry panel unless tryEnable
         * is false; in that case the retry views are not changed. With enable false, hides all
         * five views.
         */
        fun showError(enable: Boolean, tryEnable: Boolean = true) {
            if (enable) {
                iconError?.visible()
                titleError?.visible()
                if (tryEnable) {
                    tryViewError?.visible()
                    tryTextError?.visible()
                    tryIconError?.visible()
                }
            } else {
                iconError?.gone()
                titleError?.gone()
                tryViewError?.gone()
                tryTextError?.gone()
                tryIconError?.gone()
            }
        }

        fun showExpired(enable: Boolean) {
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
     * Photo bubble holder. For the other side it schedules downloads. For this side it shows a
     * local file and receives results for its own PhotoUploadModel. Because it is an inner class,
     * it reads room, context and getConfig from the adapter.
     */
    inner class ImageViewHolder(view: View, messageType: MessageSide) : BaseImageErrorViewHolder(view, messageType), UIRequestListener<MediaServerBean> {
        internal var image: ImageView
        /**
         * Set from the model on each bind and passed to the upload in onSuccess. A callback that
         * arrives before the first bind would throw UninitializedPropertyAccessException.
         */
        private lateinit var imgTag: String
        private val progressLoading: ProgressBar
        private val interactView: View?
        private val photoUploadModel = PhotoUploadModel(this)

        init {
            this.image = when (messageType) {
                MessageSide.LEFT -> view.findViewById(R.id.bpm_left_image_item_balloon)
                MessageSide.RIGHT -> view.findViewById(R.id.bpm_right_image_item_balloon)
            }
            this.progressLoading = when (messageType) {
                MessageSide.LEFT -> view.findViewById(R.id.bpmLeftNetworkLoading)
                MessageSide.RIGHT -> view.findViewById(R.id.bpmRightNetworkLoading)
            }
            // Only the left layout has the download icon. Right-side holders keep null, and the ?.
            // calls skip it.
            this.interactView = when (messageType) {
                MessageSide.LEFT -> view.findViewById(R.id.bpmIconDownload)
                MessageSide.RIGHT -> null
            }
        }

        /**
         * imgTag is taken before branching on the side, so later callbacks refer to the photo this
         * recycled holder now shows. Corner clipping is reapplied on every bind.
         */
        fun bind(modelBase: BPMessageBean, statePhoto: PhotoState) {
            imgTag = modelBase.message

            when (messageType) {
                MessageSide.LEFT -> bindLeft(modelBase, statePhoto)
                MessageSide.RIGHT -> bindRight(modelBase, statePhoto)
            }

            transformImageCorners()
        }

        /**
         * INITIAL shows the download icon and a blurred preview, then waits for a tap. COMPLETED
         * loads the full image while the spinner shows. ERROR offers a retry on tap.
         * ERROR_DEFINITIVE shows the error with no retry. EXPIRED shows the blurred image
         * darkened.
         */
        private fun bindLeft(modelBase: BPMessageBean, sidePhoto: PhotoState) {
            when (sidePhoto) {
                PhotoState.INITIAL -> {
                    interactView?.visible()

                    showError(false)
                    // The blurred fetch is scheduled rather than run at once; makeLeftRequest sets
                    // the delay.
                    makeLeftRequest(modelBase, PhotoDisplayMode.BLUR)

                    clickToLoadViewRequest(modelBase)
                }
                PhotoState.COMPLETED -> {
                    progressLoading.visible()
                    interactView?.gone()
                    makeLeftRequest(modelBase, PhotoDisplayMode.IMAGE)
                }
                PhotoState.ERROR -> {
                    interactView?.gone()
                    showError(true)
                    clickToLoadViewRequest(modelBase)
                }
                PhotoState.ERROR_DEFINITIVE -> {
                    interactView?.gone()
                    showError(true, false)
                }
                PhotoState.EXPIRED -> {
                    showLeftExpired(modelBase)
                }
            }
        }

        private fun clickToLoadViewRequest(modelBase: BPMessageBean) {
            image.setOnClickListener(LoadPhotoClickListener(this, modelBase))
        }

        /**
         * Besides drawing, this sets the model's type to expired. Any later rebind of this row,
         * through getItemViewType, then comes back in the expired state whatever state it arrived
         * with.
         */
        private fun showLeftExpired(modelBase: BPMessageBean) {
            makeLeftRequest(modelBase, PhotoDisplayMode.BLUR)

            // The tint properties exist only on API 21 and up. Older devices get the blurred image
            // without darkening.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                image.imageTintMode = PorterDuff.Mode.DARKEN
                image.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.darker_alpha_A0))
            }

            modelBase.type = ChatItemType.ITEM_USER_IMAGE_LEFT_EXPIRED

            progressLoading.gone()
            interactView?.gone()

            showExpired(true)
        }

        /**
         * This side's photo is read from the room's local photo folder rather than downloaded. The
         * tint is cleared because a recycled holder may still carry the darkened tint set by
         * showErrorRight.
         */
        private fun bindRight(modelBase: BPMessageBean, sidePhoto: PhotoState) {
            val path = UtilsFile.dirBPMPhotos(room)

            // Adds the extension only when ".jpg" appears nowhere in the name. For example, "abc"
            // becomes "abc.jpg", while "abc.jpg" is kept as is.
            val photoName = if (modelBase.message.contains(".jpg")) modelBase.message else modelBase.message + ".jpg"

            val photoFile = File(path, photoName)

            image.setImage(Uri.fromFile(photoFile))

            showError(false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                image.imageTintList = null
            }

            // INITIAL keeps the spinner visible while sending. COMPLETED stops it and opens the
            // photo on tap. ERROR switches to the retry display.
            when (sidePhoto) {
                PhotoState.INITIAL -> progressLoading.visible()
                PhotoState.COMPLETED -> {
                    progressLoading.gone()
                    image.setOnClickListener(OpenPhotoClickListener(this, photoName, modelBase))
                }
                PhotoState.ERROR -> showErrorRight()
                else -> {
                    // Estado não esperado
                }
            }
        }

        /**
         * A media-server response moves on to uploading the photo named by imgTag for this room. A
         * null result leaves the view unchanged.
         */
        override fun onSuccess(result: MediaServerBean?, cookies: List<Cookie>?, headers: Map<String, String>?) {
            result?.let {
                photoUploadModel.uploadImage(it, room, false, imgTag)
            }
        }

        /**
         * A failure and a timeout both end in the same right-side error display.
         */
        override fun onError(responseCode: Int, exception: UOLCommRequestException?) {
            Log.e(TAG, "onError $responseCode ${exception?.message}")
            showErrorRight()
        }

        override fun onTimeout() {
            showErrorRight()
        }

        /**
         * Stops the spinner and darkens the image on API 21 and up. It then records a failed-send
         * metric, shows the error with its retry panel and makes a tap on the image retry. One
         * metric event is sent per call.
         */
        private fun showErrorRight() {
            progressLoading.gone()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                image.imageTintMode = PorterDuff.Mode.DARKEN
                image.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.darker_alpha_A0))
            }

            UOLMetricsTrackerManager.getInstance().sendTrack(BPMMetricsTrack(BPMMetricsTrack.Event.ERROR_SEND_PHOTO))
            showError(true)
            image.setOnClickListener(RetryPhotoClickListener(this))
        }

        /**
         * On API 21 and up, clips the image to a rounded outline using the balloon radius. Older
         * versions keep square corners.
         */
        private fun transformImageCorners() {
            val applicationContext = ChatUOLApplication.getInstance().applicationContext

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val cornerRadius = applicationContext.resources.getDimension(R.dimen.bpm_default_message_item_balloon_background_radius)
                image.outlineProvider = CornerOutlineProvider(cornerRadius)
                image.clipToOutline = true
            }
        }

        /**
         * Schedules one download attempt after a delay of (baseTime + count - 1) seconds, so the
         * wait grows by a second per attempt. With baseTime 2, the first attempt waits 2000 ms and
         * the third waits 4000 ms. remaining is the number of attempts left after this one;
         * quantity 3 with count 1 gives 2. If the config, its media-share bean or its retry
         * settings are missing, nothing is scheduled.
         */
        private fun makeLeftRequest(modelBase: BPMessageBean, photoType: PhotoDisplayMode, count: Int = 1) {
            val timeRetry = getConfig()?.mediaShareBean?.downloadRetry ?: return
            val remaining = timeRetry.quantity - count

            val time = (timeRetry.baseTime + (count - 1)) * 1000L

            // Handler() binds to the looper of the calling thread, which during binding is the
            // main thread, so the runnable runs there.
            val handler = Handler()
            val r = LeftRequestRunnable(this, count, modelBase, photoType, remaining)

            handler.postDelayed(r, time)
        }

        /**
         * Auxiliar na verificacao de falhas
         */
        private fun logInfoError(error: VolleyError?, imgTag: String, type: PhotoDisplayMode, room: String) {
            // Arrays.toString renders the response bytes as a list of numbers, for example "[1,
            // 2]". With no network response, both this value and the status code are null and are
            // logged as "null".
            val responseData = error?.networkResponse?.data?.let {
                Arrays.toString(it)
            }
            val responseCode = error?.networkResponse?.statusCode
            BPLogger.w(TAG, "makeLeftRequest: Retentativas excedidas. Erro no download da foto do outro usuário room: $room imgTag: $imgTag photoType: $type statusCode: $responseCode responseData: $responseData")
        }
    }

    /**
     * Text bubble holder that picks the date and balloon views for its side at construction.
     */
    inner class MessageViewHolder(val view: View, messageType: MessageSide) : RecyclerView.ViewHolder(view) {
        internal var date: TextView
        internal var message: TextView

        init {
            this.date = when (messageType) {
                MessageSide.LEFT -> view.findViewById(R.id.bpm_left_message_item_date)
                MessageSide.RIGHT -> view.findViewById(R.id.bpm_right_message_item_date)
            }

            this.message = when (messageType) {
                MessageSide.LEFT -> view.findViewById(R.id.bpm_left_message_item_balloon)
                MessageSide.RIGHT -> view.findViewById(R.id.bpm_right_message_item_balloon)
            }
        }

        /**
         * The time shown is the hour and minute of the model date. requestLayout asks for a new
         * measure so that a recycled bubble resizes to the new text.
         */
        fun bind(modelBase: BPMessageBean) {
            message.text = modelBase.message
            date.text = modelBase.date.getHourAndMinute()
            message.requestLayout()
        }
    }

    /**
     * Invite notice row; only its text changes per item, formatted with the other user's nick.
     */
    class MessageSystemInviteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var message: TextView

        init {
            this.message = itemView.findViewById(R.id.bpm_info_invite_title)
        }

        fun bind(messageSystemBean: BPMessageSystemBean, context: Context) {
            message.text = context.getString(R.string.bpm_info_invite_title, messageSystemBean.nickOtherUser)
        }
    }

    class MessageSystemUseRulesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var message: TextView

        init {
            this.message = itemView.findViewById(R.id.bpmUseRulesText)
        }

        /**
         * The listener gets a context to act on, and a new listener replaces the old one on every
         * bind.
         */
        fun bind(context: Context) {
            message.setOnClickListener(UseRulesClickListener(context))
        }
    }

    /**
     * Quit row; each bind attaches a fresh QuitClickListener that receives this holder.
     */
    inner class QuitButtonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var quitButton: UOLButton = itemView.findViewById(R.id.bpm_quit_button)

        fun bind() {
            quitButton.setOnClickListener(QuitClickListener(this))
        }
    }

    /**
     * Countdown row. The timer itself lives in the room's RoomManager entry, not in this view, so
     * it keeps running across rebinds and is stopped by changeItems.
     */
    inner class TimerInvitationViewHolder(view: View, val bpmChatAdapter: BPMChatAdapter) : RecyclerView.ViewHolder(view) {

        internal var timerText: TimerView = itemView.findViewById(R.id.bpm_timer_item)
        internal var counter: TextView = itemView.findViewById(R.id.bpm_timer_counter)

        private val formatTimerMinSec = "%d:%02d"

        /**
         * Converts seconds to milliseconds (the default 60 becomes 60000) and starts the room
         * timer with tick, finish and timeout callbacks. The timeout callback also gets the
         * starting duration and maxDuration. If the room is not registered, nothing starts.
         */
        fun start(currentDurationSec: Long = 60, maxDuration: Long? = 60) {
            val localCurrentDurationMilis = TimeUnit.SECONDS.toMillis(currentDurationSec)
            RoomManager.ofRoom(room)?.startTimerInvite(localCurrentDurationMilis, TimerTickCallback(this), TimerFinishCallback(this), TimerTimeoutCallback(this, localCurrentDurationMilis, maxDuration))
        }

        /**
         * Items without tsFinal show the row but start no timer. Otherwise, the seconds left until
         * tsFinal come from Room.durationToTimeoutInvite.
         */
        fun bind(messageSystemBean: BPMessageSystemBean) {
            if (messageSystemBean.tsFinal == null) return

            val sec = Room.durationToTimeoutInvite(messageSystemBean.tsFinal)
            // A duração máxima vem do ttl do adapter
            start(sec, ttl?.toLong())
        }
    }

    /**
     * One holder class serves several notices. RecyclerView only reuses a holder for the same view
     * type, so the fixed text, color and icon set in init stay correct for every item it later
     * shows.
     */
    inner class CustomInfoViewHolder(context: Context, view: View, type: ChatItemType) : RecyclerView.ViewHolder(view) {
        internal var title: TextView = itemView.findViewById(R.id.bpm_default_info_title)
        internal var icon: ImageView = itemView.findViewById(R.id.bpm_default_info_icon)
        internal var linkButton: TextView = itemView.findViewById(R.id.bpmLinkButton)
        internal var container: ConstraintLayout = itemView.findViewById(R.id.bpm_default_info_container)

        init {
            when (type) {
                ChatItemType.ITEM_INVITATION_ACCEPTED -> {
                    title.text = context.getString(R.string.bpm_accepted_invite_title)
                    title.setTextColor(ContextCompat.getColor(context, R.color.bpm_accepted_invite_title))

                    icon.setImageResource(R.drawable.ic_bpm_invite_accepted)
                }
                ChatItemType.ITEM_CAMERA_PREVIEW -> {
                    title.text = context.getString(R.string.bpm_info_preview_title)
                    title.setTextColor(ContextCompat.getColor(context, R.color.bpm_default_simple_info_title))

                    icon.setImageResource(R.drawable.ic_bpm_camera)
                }
                ChatItemType.ITEM_CAMERA_RELEASED -> {
                    title.text = context.getString(R.string.bpm_info_released_title)
                    title.setTextColor(ContextCompat.getColor(context, R.color.bpm_default_simple_info_title))

                    icon.setImageResource(R.drawable.ic_bpm_camera)
                }
                ChatItemType.ITEM_CAMERA_ENABLED -> {
                    title.text = context.getString(R.string.bpm_camera_enabled_title)
                    title.setTextColor(ContextCompat.getColor(context, R.color.bpm_default_simple_info_title))

                    icon.setImageResource(R.drawable.ic_bpm_feed_camera_enabled)
                }
                // The title text for this type and for both quit types is left for bind, since it
                // includes the other user's nick.
                ChatItemType.ITEM_OTHER_USER_MEDIA -> {
                    title.setTextColor(ContextCompat.getColor(context, R.color.bpm_default_simple_info_title))

                    icon.setImageResource(R.drawable.ic_bpm_feed_camera_enabled)
                }
                ChatItemType.ITEM_CAMERA_DISABLED -> {
                    title.text = context.getString(R.string.bpm_camera_disabled_title)
                    title.setTextColor(ContextCompat.getColor(context, R.color.bpm_default_simple_info_title))

                    icon.setImageResource(R.drawable.ic_bpm_feed_camera_disabled)
                }
                ChatItemType.ITEM_MICROPHONE_ENABLED -> {
                    title.text = context.getString(R.string.bpm_microphone_enabled_title)
                    title.setTextColor(ContextCompat.getColor(context, R.color.bpm_default_simple_info_title))

                    icon.setImageResource(R.drawable.ic_bpm_feed_microphone_enabled)
                }
                ChatItemType.ITEM_MICROPHONE_DISABLED -> {
                    title.text = context.getString(R.string.bpm_microphone_disabled_title)
                    title.setTextColor(ContextCompat.getColor(context, R.color.bpm_default_simple_info_title))

                    icon.setImageResource(R.drawable.ic_bpm_feed_microphone_disabled)
                }
                ChatItemType.ITEM_USER_QUIT -> {
                    title.setTextColor(ContextCompat.getColor(context, R.color.bpm_user_quit))

                    icon.setImageResource(R.drawable.ic_bpm_user_quit)
                }
                // This is the only type that also changes the container background.
                ChatItemType.ITEM_QUIT_VIDEO_CALL -> {
                    title.setTextColor(ContextCompat.getColor(context, R.color.bpm_default_simple_info_title))

                    icon.setImageResource(R.drawable.ic_bpm_quit_call)
                    container.setBackgroundColor(ContextCompat.getColor(context, R.color.bpm_user_quit_video_call_background))
                }
                else -> {
                }
            }
        }

        /**
         * isVideoCall selects the video-call wording, and both wordings insert the other user's
         * nick.
         */
        fun bindQuit(messageSystemBean: BPMessageSystemBean, context: Context, isVideoCall: Boolean = false) {
            if (isVideoCall) {
                title.text = context.getString(R.string.bpm_user_quit_video_call_title, messageSystemBean.nickOtherUser)
            } else {
                title.text = context.getString(R.string.bpm_user_quit_title, messageSystemBean.nickOtherUser)
            }
        }

        /**
         * The link button becomes visible only here; no other notice type shows it.
         */
        fun bindVideoCall(messageSystemBean: BPMessageSystemBean, context: Context) {
            title.text = context.getString(R.string.bpm_user_video_call_title, messageSystemBean.nickOtherUser)

            linkButton.visibility = View.VISIBLE
            linkButton.setOnClickListener(VideoCallLinkClickListener(this))
        }

    }

    /**
     * Refused-invite notice with no bind step; it shows its layout exactly as inflated.
     */
    class MessageSystemInviteRefusedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var icon: ImageView = itemView.findViewById(R.id.bpm_refused_invite_icon)
        internal var message: TextView = itemView.findViewById(R.id.bpm_refused_invite_title)
    }

}
