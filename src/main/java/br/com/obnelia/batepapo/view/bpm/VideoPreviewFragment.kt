/*
 * Shows a camera and microphone preview before a video call in a room, and lets the user switch
 * each one on or off before starting. setArguments reads the room, credential, other user's nick
 * and the starting on/off states. onViewCreated builds the WebRTC renderer and capturer and gives
 * them to CallManager, along with the room found in RoomRepository. Between onStart and onStop the
 * fragment is the room's VideoPreviewListener. The visibility of the "disabled" overlay views
 * holds the on/off state: the click handlers read it, and the start button copies it into the
 * arguments Bundle before handing that Bundle to the activity.
 */
package br.com.obnelia.batepapo.view.bpm

import android.Manifest
import android.graphics.Point
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.bean.room.bpm.CredentialBean
import br.com.obnelia.batepapo.model.business.bpm.BpmConstants
import br.com.obnelia.batepapo.model.business.bpm.UserType
import br.com.obnelia.batepapo.model.business.bpm.CallManager
import br.com.obnelia.batepapo.model.business.bpm.VideoPreviewModel
import br.com.obnelia.batepapo.model.business.bpm.RoomRepository
import br.com.obnelia.batepapo.utils.UtilsView
import br.com.obnelia.batepapo.view.BPMVideoActivity
import br.com.obnelia.batepapo.view.components.uolbutton.UOLButton

import com.google.android.gms.internal.zzagr

import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.EglBase
import org.webrtc.Logging
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoCapturer

class VideoPreviewFragment: Fragment(), VideoPreviewListener {

    /**
     * Assigned in onAttach only when the host is BPMVideoActivity; it receives the arguments
     * Bundle when the call is released.
     */
    private lateinit var mCallback: PreviewFragmentInterface

    private var resultCredential: CredentialBean? = null
    private var room: String? = null
    private var otherUser: String? = null
    private var userType: UserType? = null
    private var previewModel: VideoPreviewModel? = null
    /**
     * Nullable because setArguments fills it through an as? cast; null and false both leave the
     * camera shown at start.
     */
    private var isCameraPreviewDisabled: Boolean? = false
    private var isMicrophonePreviewDisabled: Boolean? = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            if (context is BPMVideoActivity)
                mCallback = context as PreviewFragmentInterface
        } catch (e: ClassNotFoundException) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bpm_video_preview, container, false)
    }

    /**
     * Each extra is parsed as soon as the Bundle is set; with as? casts, a missing or wrongly
     * typed key leaves the field null instead of throwing.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        resultCredential = args?.get(BpmConstants.extraTokenBPM) as? CredentialBean
        room = args?.get(BpmConstants.extraRoom) as? String
        otherUser = args?.get(BpmConstants.extraOtherNick) as? String
        userType = args?.get(BpmConstants.extraUserType) as? UserType
        isCameraPreviewDisabled = args?.get(BpmConstants.extraCameraDisabled) as? Boolean
        isMicrophonePreviewDisabled = args?.get(BpmConstants.extraMicrophoneDisabled) as? Boolean
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val displaySize = Point()
        activity.windowManager.defaultDisplay.getSize(displaySize)

        previewModel = VideoPreviewModel(room)
        // A new EGL context is shared by the preview renderer and CallManager, so the renderer has
        // to be initialised with it before the capturer is handed over.
        val eglBase = EglBase.create()
        this.view.findViewById<SurfaceViewRenderer>(R.id.bpmVideoPreviewSurfaceCamera).init(eglBase.eglBaseContext, null)
        this.view.findViewById<SurfaceViewRenderer>(R.id.bpmVideoPreviewSurfaceCamera).setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
        // Can be null when no camera yields a capturer; the null is passed on to CallManager as
        // is.
        val videoCapturerAndroid = createVideoCapturer()
        createPeerConnectionClient(displaySize, eglBase, videoCapturerAndroid)

        this.view.findViewById<TextView>(R.id.bpmVideoPreviewSubtitle).text = getString(R.string.bpmVideoPreviewSubtitle_text, otherUser)
        this.view.findViewById<ImageButton>(R.id.bpmVideoPreviewMicrophoneButton).setOnClickListener {
            clickMicrophone()
        }
        this.view.findViewById<TextView>(R.id.bpmVideoPreviewMicrophoneText).setOnClickListener {
            clickMicrophone()
        }
        this.view.findViewById<ImageButton>(R.id.bpmVideoPreviewCameraButton).setOnClickListener {
            clickCamera()
        }
        this.view.findViewById<TextView>(R.id.bpmVideoPreviewCameraText).setOnClickListener {
            clickCamera()
        }
        // The on/off state is saved and the offer is started before the model hears of the click.
        this.view.findViewById<UOLButton>(R.id.bpmVideoPreviewStartButton).setOnClickListener{
            waitingOtherUserStartVideoCall()
            previewModel?.clickStartButton()
        }

        // Runs after the listeners are set, so a preview rebuilt from saved arguments restores the
        // earlier choices; for example, extraCameraDisabled = true hides the renderer and shows
        // both camera overlays.
        if (isCameraPreviewDisabled != null) {
            if (isCameraPreviewDisabled!!)
                changeVideoScreen(false)
        }
        if (isMicrophonePreviewDisabled != null) {
            if (isMicrophonePreviewDisabled!!)
                changeAudioButton(false)
        }

    }

    /**
     * Resumes the shared stream and registers this fragment as the room's preview listener; onStop
     * undoes both in the same order.
     */
    override fun onStart() {
        super.onStart()
        CallManager.resumeStream()
        room?.let {
            RoomRepository.ofRoom(it)?.let { room ->
                RoomRepository.setVideoPreviewListener(this, room)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        CallManager.pauseStream()
        room?.let {
            RoomRepository.ofRoom(it)?.let { room ->
                RoomRepository.setVideoPreviewListener(null, room)
            }
        }
    }

    /**
     * Does nothing if room is null or RoomRepository has no entry for it; otherwise the renderer,
     * display size, credential, EGL context, capturer and this fragment as listener all go to
     * CallManager.
     */
    private fun createPeerConnectionClient(displaySize: Point, eglBase: EglBase, videoCapturerAndroid: VideoCapturer?) {
        room?.run {
            RoomRepository.ofRoom(this)?.let {

                CallManager.initVideoReleased(context!!, it,
                        view.findViewById(R.id.bpmVideoPreviewSurfaceCamera),
                        displaySize, resultCredential,
                        true, eglBase, videoCapturerAndroid, this@VideoPreviewFragment)
            }
        }
    }

    /**
     * Only the first grant result is checked, since each request asks for one permission; a denial
     * is only logged, so the switch stays off.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            VIDEO_PERMISSION_RESULT -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    changeVideoScreen(true)
                else
                    Log.e(TAG, "Erro ao pedir permissão para camera")
            }
            AUDIO_PERMISSION_RESULT -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    changeAudioButton(true)
                else
                    Log.e(TAG, "Erro ao pedir permissão para microfone")
            }
        }
    }

    /**
     * Makes two passes over the device list: first front-facing cameras, then all others. In each
     * pass the first device that yields a non-null capturer is returned; null comes back if no
     * device does.
     */
    private fun createCameraCapturer(enumerator: CameraEnumerator): org.webrtc.VideoCapturer? {
        val deviceNames = enumerator.deviceNames

        // First, try to find front facing camera
        Logging.d(TAG, "Procurando camera da frente.")
        for (deviceName in deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Criando capturador da camera da frente.")

                val videoCapturer = enumerator.createCapturer(deviceName, null)

                if (videoCapturer != null) {
                    return videoCapturer
                }
            }
        }

        // Front facing camera not found, try something else
        Logging.d(TAG, "Procurando outras cameras.")
        for (deviceName in deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Criando capturador com outra camera.")

                val videoCapturer = enumerator.createCapturer(deviceName, null)

                if (videoCapturer != null) {
                    return videoCapturer
                }
            }
        }

        return null
    }

    /**
     * Uses the Camera2 enumerator when the device supports it, otherwise Camera1 with capture to
     * texture turned off.
     */
    private fun createVideoCapturer(): VideoCapturer? {
        val videoCapturer: VideoCapturer?

        videoCapturer = if (useCamera2()) {
            Logging.d(TAG, "Creating capturer using camera2 API.")
            createCameraCapturer(Camera2Enumerator(context))
        } else {
            Logging.d(TAG, "Creating capturer using camera1 API.")
            createCameraCapturer(Camera1Enumerator(CAMERA1_CAPTURE_TO_TEXTURE))
        }
        return videoCapturer
    }

    /**
     * If the system says a rationale should be shown, an explanatory alert is shown instead of
     * asking again; otherwise the answer returns through onRequestPermissionsResult with
     * VIDEO_PERMISSION_RESULT.
     */
    private fun verifyPermissionToCamEnable() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA))
            UtilsView.showAlertPermissionConfigInfoCam(activity)
        else
            requestPermissions(arrayOf(Manifest.permission.CAMERA), VIDEO_PERMISSION_RESULT)
    }

    /**
     * Same flow as the camera check, for RECORD_AUDIO with AUDIO_PERMISSION_RESULT.
     */
    private fun verifyPermissionToMicEnable() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO))
            UtilsView.showAlertPermissionConfigInfoMic(activity)
        else
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), AUDIO_PERMISSION_RESULT)
    }

    /**
     * When the disabled overlay is VISIBLE (0), the camera is off, so a click turns it on if
     * CAMERA is granted or else asks for the permission; any other visibility turns it off.
     */
    private fun clickCamera(){
        if (view.findViewById<ImageView>(R.id.bpmVideoPreviewCameraButtonDisabled).visibility == 0){
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED)
                changeVideoScreen(true)
            else verifyPermissionToCamEnable()
        } else {
            changeVideoScreen(false)
        }
    }

    /**
     * Same toggle logic as clickCamera, using the microphone overlay and RECORD_AUDIO.
     */
    private fun clickMicrophone() {
        if (view.findViewById<ImageView>(R.id.bpmVideoPreviewMicrophoneButtonDisabled).visibility == 0){
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED)
                changeAudioButton(true)
            else verifyPermissionToMicEnable()
        } else {
            changeAudioButton(false)
        }
    }

    /**
     * Tells the model first; the overlay's visibility then becomes the state that clickMicrophone
     * and waitingOtherUserStartVideoCall read.
     */
    private fun changeAudioButton(enable: Boolean) {
        previewModel?.enableMicrophone(enable)
        if (enable)
            view.findViewById<ImageView>(R.id.bpmVideoPreviewMicrophoneButtonDisabled).visibility = View.INVISIBLE
        else view.findViewById<ImageView>(R.id.bpmVideoPreviewMicrophoneButtonDisabled).visibility = View.VISIBLE
    }

    /**
     * GONE removes the renderer from the layout while the bpmVideo_disabled placeholder takes its
     * place; the button overlay uses INVISIBLE, so its space is kept.
     */
    private fun changeVideoScreen(enable: Boolean) {
        previewModel?.enableCamera(enable)
        if (enable) {
            view.findViewById<SurfaceViewRenderer>(R.id.bpmVideoPreviewSurfaceCamera).visibility = View.VISIBLE
            view.findViewById<View>(R.id.bpmVideo_disabled).visibility = View.GONE
            view.findViewById<ImageView>(R.id.bpmVideoPreviewCameraButtonDisabled).visibility = View.INVISIBLE
        }
        else {
            view.findViewById<SurfaceViewRenderer>(R.id.bpmVideoPreviewSurfaceCamera).visibility = View.GONE
            view.findViewById<View>(R.id.bpmVideo_disabled).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.bpmVideoPreviewCameraButtonDisabled).visibility = View.VISIBLE
        }
    }

    private fun useCamera2() = Camera2Enumerator.isSupported(context)

    /**
     * Saves the on/off states into the fragment's arguments and starts sending the offer. If the
     * room already received the other side's offer, the call is released at once. Otherwise the
     * screen switches to waiting until receivedAnswerToStartVideoCall fires.
     */
    private fun waitingOtherUserStartVideoCall() {
        room?.let {
            RoomRepository.ofRoom(it)?.let { room ->
                val statusCam = view.findViewById<View>(R.id.bpmVideo_disabled).visibility == 0
                val statusAudio = view.findViewById<ImageView>(R.id.bpmVideoPreviewMicrophoneButtonDisabled).visibility == 0

                // Written into the same Bundle that releaseVideoCall later receives, so the next
                // screen and a rebuilt preview both see these values.
                arguments.putBoolean(BpmConstants.extraCameraDisabled, statusCam)
                arguments.putBoolean(BpmConstants.extraMicrophoneDisabled, statusAudio)

                CallManager.initSendOfferAndWaitingOtherUser()

                if (room.alreadyReceivedOffer)
                    mCallback.releaseVideoCall(arguments)
                else {
                    view.findViewById<TextView>(R.id.bpmVideoPreviewSubtitle).text = getString(R.string.bpmVideoPreviewWaitingOtherUser_text, otherUser)
                    view.findViewById<ProgressBar>(R.id.bpmVideoPreviewLoading).visibility = View.VISIBLE
                    view.findViewById<ConstraintLayout>(R.id.bpmVideoPreviewDarkerContainer).visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Hands over the arguments holding the on/off states saved when start was pressed.
     */
    override fun receivedAnswerToStartVideoCall() {
        mCallback.releaseVideoCall(arguments)
    }

    /**
     * Leaves the preview by triggering the host activity's back press inside zzagr.runOnUiThread.
     */
    override fun otherUserQuitCall() {
        zzagr.runOnUiThread {
            activity.onBackPressed()
        }
    }

    companion object {
        private const val TAG = "VideoPreviewFragment"

        /**
         * With false, the Camera1 enumerator delivers frames in byte buffers instead of textures.
         */
        private const val CAMERA1_CAPTURE_TO_TEXTURE = false
        /**
         * Request codes that onRequestPermissionsResult matches on.
         */
        private const val VIDEO_PERMISSION_RESULT = 0
        private const val AUDIO_PERMISSION_RESULT = 1
    }

}
