/*
 * Shows a bottom sheet that previews a chosen photo before it is uploaded to a room, with send and
 * cancel buttons and a sent/limit counter. create stores the caller's listener in a companion
 * field shared by all instances, then packs the uri, token, room and camera flag into the
 * arguments. setArguments unpacks those into fields, and setupDialog reads them while it inflates
 * and wires the views. Cancel reports to the listener, sends a metrics track and dismisses the
 * dialog. Send is handled by SendPhotoClickListener, whose upload callbacks reach back into this
 * fragment and the shared listener.
 */
package br.com.obnelia.batepapo.old.view.bpm

import android.app.Dialog
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.controller.bpm.CornerOutlineProvider
import br.com.obnelia.batepapo.model.bean.bpm.Room
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager
import br.com.obnelia.batepapo.model.business.media.PhotoUploadModel
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMPhotosMetricsTrack
import br.com.obnelia.batepapo.old.controller.bpm.SheetAdapterListener
import br.com.obnelia.old.batepapo.utils.extensions.animationFadeIn
import br.com.obnelia.old.batepapo.utils.extensions.animationFadeOut
import br.com.obnelia.old.batepapo.utils.extensions.invisible
import br.com.obnelia.old.batepapo.utils.extensions.visible
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import org.koin.core.KoinComponent
import org.koin.core.inject

class BottomSheetUploadFragment : BottomSheetDialogFragment(), KoinComponent {

    companion object {

        /**
         * Every create call replaces this value, and the upload callbacks read it from here rather
         * than from a fragment instance, so the most recent caller's listener receives all events.
         */
        @JvmField
        var listener: SheetAdapterListener? = null

        const val EXTRA_TOKEN = "token"
        const val EXTRA_URI = "uri"
        const val EXTRA_BPM_ROOM = "bpmRoom"
        const val EXTRA_IS_PHOTO_CAMERA = "didTakePhotoCamera"

        const val TAG = "BottomSheetUploadFrag"

        fun create(
            uri: Uri,
            token: String,
            bpmRoom: String?,
            didTakePhotoCamera: Boolean,
            sheetListener: SheetAdapterListener
        ): BottomSheetUploadFragment {
            listener = sheetListener
            val bottomSheetUploadFragment = BottomSheetUploadFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_TOKEN, token)
            bundle.putParcelable(EXTRA_URI, uri)
            bundle.putString(EXTRA_BPM_ROOM, bpmRoom)
            bundle.putBoolean(EXTRA_IS_PHOTO_CAMERA, didTakePhotoCamera)
            bottomSheetUploadFragment.arguments = bundle
            return bottomSheetUploadFragment
        }
    }

    internal var token: String? = null
    internal var uri: Uri? = null
    lateinit var bpmRoom: String
    internal var didTakePhotoCamera: Boolean? = false

    lateinit var sendPhoto: Button
    lateinit var cancelButton: Button
    lateinit var image: ImageView
    lateinit var limitation: TextView
    lateinit var iconLimitation: ImageView
    lateinit var panelInfoLimitation: FrameLayout

    val photoUploadModel: PhotoUploadModel by inject()

    /**
     * Overridden so the fields are filled as soon as arguments are attached; the room id must be
     * present or the !! throws, and setupDialog needs bpmRoom initialised before it runs.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        token = args?.get(EXTRA_TOKEN) as? String
        uri = args?.getParcelable(EXTRA_URI)
        // getBoolean gives false when the key is absent, but a null bundle leaves the flag null,
        // and then the cancel button sends no metrics track.
        didTakePhotoCamera = args?.getBoolean(EXTRA_IS_PHOTO_CAMERA)
        if (args != null) {
            bpmRoom = args.getString(EXTRA_BPM_ROOM)!!
        }
    }

    override fun setupDialog(dialog: Dialog, style: Int) {

        // The view tree is built and wired here and handed to the dialog only at the end through
        // setContentView.
        val contentView = View.inflate(activity, R.layout.bottom_sheet_upload_fragment, null)

        image = contentView.findViewById(R.id.bottomSheetPhoto)
        sendPhoto = contentView.findViewById(R.id.bottomSheetSendButton)
        cancelButton = contentView.findViewById(R.id.bottomSheetCancelButton)
        cancelButton.setOnClickListener {
            listener?.onClickCancelSendImage(uri)
            didTakePhotoCamera?.let {
                val action = if (it) {
                    BPMPhotosMetricsTrack.Action.CANCEL_PHOTO_CAMERA
                } else {
                    BPMPhotosMetricsTrack.Action.CANCEL_PHOTO_GALLERY
                }
                UOLMetricsTrackerManager.getInstance()
                        .sendTrack(BPMPhotosMetricsTrack(action))
            }
            dialog.dismiss()
        }

        limitation = contentView.findViewById(R.id.bottomSheetLabelLimitation)
        // A null room lookup leaves the label with its layout text.
        SignalingManager.ofRoom(bpmRoom)?.let { bpmRoom ->
            limitation.text = limitationLabel(bpmRoom)
        }

        panelInfoLimitation = contentView.findViewById(R.id.bottomSheetPhotoPanelOverlay)
        iconLimitation = contentView.findViewById(R.id.bottomSheetIconLimitation)
        iconLimitation.setOnClickListener { showPanelInfo() }
        limitation.setOnClickListener { showPanelInfo() }

        // Tapping anywhere on the sheet hides the limit info panel.
        contentView.setOnClickListener { dismissPanelInfo() }

        uri?.let {
            image.setImageURI(it)
            transformImageCorners()
            image.setOnClickListener { listener?.onClickOpenImage("UniqueFileName.jpg") }
        }

        sendPhoto.setOnClickListener(SendPhotoClickListener(this, dialog))

        // Called after all three limitation views are looked up, because it hides them for
        // subscriber rooms.
        checkLoginToHidePhotoLimitation()

        dialog.setContentView(contentView)
    }

    private fun checkLoginToHidePhotoLimitation() {
        SignalingManager.ofRoom(bpmRoom)?.let { room ->
            if (room.subscriber) {
                iconLimitation.invisible()
                limitation.invisible()
                panelInfoLimitation.invisible()
            }
        }
    }

    private fun dismissPanelInfo() {
        panelInfoLimitation.animationFadeOut()
        panelInfoLimitation.invisible()
    }

    /**
     * For example, 3 photos sent with a limit of 10 gives "3/10".
     */
    private fun limitationLabel(room: Room) = "${room.counterPhotosSent}/${room.limitImages}"

    private fun showPanelInfo() {
        UOLMetricsTrackerManager.getInstance()
                .sendTrack(BPMPhotosMetricsTrack(BPMPhotosMetricsTrack.Action.INFO_LIMIT_SEND))
        // Elevation exists only from Lollipop onward, so older devices show the panel without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            panelInfoLimitation.elevation = 2F
        }
        panelInfoLimitation.animationFadeIn()
        panelInfoLimitation.visible()
        // The listener is set each time the panel is shown, so tapping the panel itself also
        // closes it.
        panelInfoLimitation.setOnClickListener { dismissPanelInfo() }
    }

    /**
     * Rounds the preview by clipping the ImageView to the outline from CornerOutlineProvider,
     * using the radius from resources; below Lollipop the image is left unclipped.
     */
    private fun transformImageCorners() {
        val context = AppSingleton.getInstance().appContext
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val radius = context.resources.getDimension(R.dimen.bottom_sheet_upload_background_radius)
            image.outlineProvider = CornerOutlineProvider(radius)
            image.clipToOutline = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
