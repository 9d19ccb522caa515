/*
 * Shows a local camera preview before a video call, lets the user turn the microphone and camera
 * on or off, and then starts the call with another user. The arguments are copied into fields by
 * setArguments. onViewCreated builds a PreviewModel, an EglBase and a camera capturer, and hands
 * them to PeerConnectionClient with this fragment as the listener. The on/off state of each toggle
 * lives only in the visibility of the "disabled" overlay views, and later steps read it back from
 * there. Starting either releases the call to the host at once or waits for
 * receivedAnswerToStartVideoCall. onStart and onStop resume and pause the stream and register and
 * clear the listener.
 */
package br.com.obnelia.batepapo.old.view.bpm

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.bpm.signaling.UserCredentialBean
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMUserType
import br.com.obnelia.batepapo.model.business.bpm.interfaces.PreviewFragmentInterface
import br.com.obnelia.batepapo.model.business.bpm.interfaces.VideoPreviewListener
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMVideoActionTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMVideoTrack
import br.com.obnelia.batepapo.old.model.business.bpm.PeerConnectionClient
import br.com.obnelia.batepapo.old.model.business.bpm.PreviewModel
import br.com.obnelia.batepapo.old.utils.UtilsView
import br.com.obnelia.old.batepapo.model.business.bpm.BPMConstants
import br.com.obnelia.old.batepapo.view.components.uolbutton.UOLButton
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager

import org.koin.core.KoinComponent
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.EglBase
import org.webrtc.Logging
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoCapturer

/**
 * Implements VideoPreviewListener so the signaling side can call receivedAnswerToStartVideoCall
 * and otherUserQuitCall on this fragment.
 */
class VideoPreviewFragment : Fragment(), VideoPreviewListener, KoinComponent {

    private var resultCredential: UserCredentialBean? = null
    private var room: String? = null
    private var otherUser: String? = null
    private var userType: BPMUserType? = null
    /**
     * Only an explicit true disables the camera at startup; a missing argument or one of another
     * type becomes null and leaves it on.
     */
    private var isCameraPreviewDisabled: Boolean? = false
    private var isMicrophonePreviewDisabled: Boolean? = false
    private var previewModel: PreviewModel? = null
    /**
     * Assigned only when the host is a BPMVideoActivity, so both call-release paths require that
     * host; with any other host the property stays uninitialized.
     */
    private lateinit var mCallback: PreviewFragmentInterface

    /**
     * The argument fields are filled here, each time arguments are set, rather than in onCreate;
     * `as?` turns a missing key or a value of the wrong type into null.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)

        resultCredential = args?.get(BPMConstants.extraTokenBPM) as? UserCredentialBean
        room = args?.get(BPMConstants.extraRoom) as? String
        otherUser = args?.get(BPMConstants.extraOtherNick) as? String
        userType = args?.get(BPMConstants.extraUserType) as? BPMUserType
        isCameraPreviewDisabled = args?.get(BPMConstants.extraCameraDisabled) as? Boolean
        isMicrophonePreviewDisabled = args?.get(BPMConstants.extraMicrophoneDisabled) as? Boolean
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            if (context is BPMVideoActivity) {
                mCallback = context as PreviewFragmentInterface
            }
        } catch (e: ClassNotFoundException) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bpm_video_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stays 0x0 if the fragment has no activity, and that size is passed on unchanged.
        val displaySize = Point()
        activity?.windowManager?.defaultDisplay?.getSize(displaySize)
        previewModel = PreviewModel(room)
        // One EglBase is shared by the preview renderer and PeerConnectionClient, so captured
        // frames are drawn in the same GL context.
        val rootEglBase = EglBase.create()

        // The renderer must be initialized with that context before it is handed to
        // PeerConnectionClient.
        requireView().findViewById<SurfaceViewRenderer>(R.id.bpmVideoPreviewSurfaceCamera).init(rootEglBase.eglBaseContext, null)
        requireView().findViewById<SurfaceViewRenderer>(R.id.bpmVideoPreviewSurfaceCamera).setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)

        // May be null when no camera could be opened; it is still passed to the client.
        val videoCapturer = createVideoCapturer()

        //instanciar a classe do peer connection
        createPeerConnectionClient(displaySize, rootEglBase, videoCapturer)

        requireView().findViewById<TextView>(R.id.bpmVideoPreviewSubtitle).text =
                getString(R.string.bpmVideoPreviewSubtitle_text, otherUser)

        requireView().findViewById<ImageButton>(R.id.bpmVideoPreviewMicrophoneButton).setOnClickListener {
            clickMicrophone()
        }

        requireView().findViewById<TextView>(R.id.bpmVideoPreviewMicrophoneText).setOnClickListener {
            clickMicrophone()
        }

        requireView().findViewById<ImageButton>(R.id.bpmVideoPreviewCameraButton).setOnClickListener {
            clickCamera()
        }

        requireView().findViewById<TextView>(R.id.bpmVideoPreviewCameraText).setOnClickListener {
            clickCamera()
        }

        // waitingOtherUserStartVideoCall runs first, so the toggle flags are written into
        // arguments before the model reacts to the click.
        requireView().findViewById<UOLButton>(R.id.bpmVideoPreviewStartButton).setOnClickListener {
            waitingOtherUserStartVideoCall()
            previewModel?.clickStartButton()
        }

        // Applies the initial state passed by the host; waitingOtherUserStartVideoCall writes
        // these same keys back, so the user's choice carries forward.
        if(true == isCameraPreviewDisabled){
            changeVideoScreen(false)
        }

        if(true == isMicrophonePreviewDisabled){
            changeAudioButton(false)
        }
    }

    /**
     * Despite the names, videOn and audioOn are true when the "disabled" overlays are visible. For
     * example, camera overlay visible and microphone overlay hidden gives "com audio".
     */
    private fun getMediaType(): String {
        val videOn = requireView().findViewById<View>(R.id.bpmVideo_disabled).visibility == View.VISIBLE
        val audioOn = requireView().findViewById<ImageView>(R.id.bpmVideoPreviewMicrophoneButtonDisabled).visibility == View.VISIBLE

        return if(videOn && audioOn) {
            "sem audio e video"
        }else if(!videOn && audioOn){
            "com video"
        } else if(videOn && !audioOn){
            "com audio"
        } else{
            "com audio e video"
        }
    }

    /**
     * Permissão para usar a camera
     */
    private fun verifyPermissionToCamEnable() {
        // The rationale check is true after an earlier denial, and then an explanatory alert is
        // shown instead of the system dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity as Activity, Manifest.permission.CAMERA)) {
            UtilsView.showAlertPermissionConfigInfoCam(activity)
        } else {
            // The fragment's own requestPermissions is used, so the result comes back to
            // onRequestPermissionsResult below with this request code.
            requestPermissions(arrayOf(Manifest.permission.CAMERA), VIDEO_PERMISSION_RESULT)
        }
    }

    private fun verifyPermissionToMicEnable() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity as Activity, Manifest.permission.RECORD_AUDIO) ) {
            UtilsView.showAlertPermissionConfigInfoMic(activity)
        } else {
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), AUDIO_PERMISSION_RESULT )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // An empty grantResults is treated as a denial: it is only logged and the toggle stays
            // off. A grant turns the feature on without sending the metrics track that a click
            // would send.
            VIDEO_PERMISSION_RESULT -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                changeVideoScreen(true)
            } else {
                Log.e(TAG , "Erro ao pedir permissão para camera")
            }

            AUDIO_PERMISSION_RESULT -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                changeAudioButton(true)
            } else {
                Log.e(TAG, "Erro ao pedir permissão para microfone")
            }
        }
    }

    /**
     * Fired when the other user answers; it gives the host the arguments that now hold the toggle
     * flags.
     */
    override fun receivedAnswerToStartVideoCall() {
        mCallback.releaseVideoCall(arguments)
    }

    private fun clickMicrophone() {
        // A visible overlay means the microphone is currently off, so the click means "turn on".
        // Turning it on needs the RECORD_AUDIO permission; turning it off does not.
        if(requireView().findViewById<ImageView>(R.id.bpmVideoPreviewMicrophoneButtonDisabled).visibility == View.VISIBLE) {
            if (ContextCompat.checkSelfPermission(activity as Activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                changeAudioButton(true)
                UOLMetricsTrackerManager.getInstance().sendTrack(BPMVideoActionTrack("audio", true))
            } else {
                verifyPermissionToMicEnable()
            }
        }else{
            changeAudioButton(false)
            UOLMetricsTrackerManager.getInstance().sendTrack(BPMVideoActionTrack("audio", false))
        }
    }

    /**
     * Updates the model and the overlay together; the overlay's visibility is what
     * clickMicrophone, getMediaType and the start flow read back.
     */
    private fun changeAudioButton(isEnable: Boolean){
        previewModel?.enableMicrophone(isEnable)
        if (isEnable) {
            requireView().findViewById<ImageView>(R.id.bpmVideoPreviewMicrophoneButtonDisabled).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.bpmVideoPreviewMicrophoneButtonDisabled).visibility = View.VISIBLE
        }
    }

    private fun clickCamera() {
        // Same toggle rule as clickMicrophone, but for the camera and the CAMERA permission.
        if(requireView().findViewById<ImageView>(R.id.bpmVideoPreviewCameraButtonDisabled).visibility == View.VISIBLE) {
            if (ContextCompat.checkSelfPermission(activity as Activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                changeVideoScreen(true)
                UOLMetricsTrackerManager.getInstance().sendTrack(BPMVideoActionTrack("video", true))
            } else {
                verifyPermissionToCamEnable()
            }
        }else{
            changeVideoScreen(false)
            UOLMetricsTrackerManager.getInstance().sendTrack(BPMVideoActionTrack("video", false))
        }
    }

    /**
     * The renderer, the full-screen disabled view and the button overlay always change together.
     * getMediaType and the start flow read bpmVideo_disabled, while clickCamera reads the button
     * overlay.
     */
    private fun changeVideoScreen(isEnable: Boolean){
        previewModel?.enableCamera(isEnable)
        if (isEnable) {
            requireView().findViewById<SurfaceViewRenderer>(R.id.bpmVideoPreviewSurfaceCamera).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.bpmVideo_disabled).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.bpmVideoPreviewCameraButtonDisabled).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<SurfaceViewRenderer>(R.id.bpmVideoPreviewSurfaceCamera).visibility = View.GONE
            requireView().findViewById<View>(R.id.bpmVideo_disabled).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.bpmVideoPreviewCameraButtonDisabled).visibility = View.VISIBLE
        }
    }

    /**
     * Inciar video chat com outro usuário
     */
    private fun waitingOtherUserStartVideoCall() {
        // Copied to a local so the nullable field can be smart-cast.
        val room = this.room
        val connection = if (room != null) SignalingManager.ofRoom(room) else null

        if (connection != null) {
            // The current toggle state is stored in the fragment arguments, and those arguments
            // are what is handed to the host on release.
            val videDisable = requireView().findViewById<View>(R.id.bpmVideo_disabled).visibility == View.VISIBLE

            val audioDisable = requireView().findViewById<ImageView>(R.id.bpmVideoPreviewMicrophoneButtonDisabled).visibility == View.VISIBLE
            arguments?.putBoolean(BPMConstants.extraCameraDisabled, videDisable)
            arguments?.putBoolean(BPMConstants.extraMicrophoneDisabled, audioDisable)

            // The offer is sent before checking for an incoming offer, on both branches.
            PeerConnectionClient.initSendOfferAndWaitingOtherUser()

            // If the other user's offer already arrived, this user joins as "convidado" and the
            // call is released at once. Otherwise this user is "convidou" and the screen waits
            // until receivedAnswerToStartVideoCall.
            if (connection.alreadyReceivedOffer) {

                UOLMetricsTrackerManager.getInstance().sendTrack(BPMVideoTrack(AppSingleton.getInstance().hasToken(), "convidado", getMediaType()))

                mCallback.releaseVideoCall(arguments)

            } else {
                UOLMetricsTrackerManager.getInstance().sendTrack(BPMVideoTrack(AppSingleton.getInstance().hasToken(), "convidou", getMediaType()))

                requireView().findViewById<TextView>(R.id.bpmVideoPreviewSubtitle).text =
                        getString(R.string.bpmVideoPreviewWaitingOtherUser_text, otherUser)
                // The waiting state shows the spinner and a new subtitle and hides the darker
                // container; nothing here reverts them.
                requireView().findViewById<ProgressBar>(R.id.bpmVideoPreviewLoading).visibility = View.VISIBLE

                requireView().findViewById<ViewGroup>(R.id.bpmVideoPreviewDarkerContainer).visibility = View.INVISIBLE

            }
        }
    }

    /**
     * The callback may arrive off the main thread, so the back press is posted to the UI thread.
     * Without an attached activity, nothing happens.
     */
    override fun otherUserQuitCall() {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                activity?.onBackPressed()
            }
        })
    }

    /**
     * Makes two passes over the devices, front-facing cameras first and then the rest, and returns
     * the first capturer that opens. A device whose createCapturer throws or returns null is
     * skipped; if none opens, the result is null. For the devices [back, front], front is tried
     * first.
     */
    private fun createCameraCapturer(enumerator: CameraEnumerator): VideoCapturer? {
        val deviceNames = enumerator.deviceNames
        Logging.d(TAG, "Procurando camera da frente.")
        for (deviceName in deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                var videoCapturer: CameraVideoCapturer? = null
                Logging.d(TAG, "Criando capturador da camera da frente.")

                try {
                    videoCapturer = enumerator.createCapturer(deviceName, null)
                } catch (e: Exception) {
                    // Não consegui usar a camera da frente. Seguir pro proximo.
                }

                if (videoCapturer != null) {
                    return videoCapturer
                }
            }
        }

        Logging.d(TAG, "Procurando outras cameras.")
        for (deviceName in deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                var videoCapturer: CameraVideoCapturer? = null
                Logging.d(TAG, "Criando capturador com outra camera.")

                try {
                    videoCapturer = enumerator.createCapturer(deviceName, null)
                } catch (e: Exception) {
                    // Não consegui usar esta camera. Seguir pro proximo.
                }

                if (videoCapturer != null) {
                    return videoCapturer
                }
            }
        }

        return null
    }

    /**
     * Camera2 is used whenever the platform reports support; otherwise it falls back to Camera1.
     */
    private fun useCamera2(): Boolean {
        return Camera2Enumerator.isSupported(context)
    }

    private fun createVideoCapturer(): VideoCapturer? {
        return if (useCamera2()) {
            Logging.d(TAG, "Creating capturer using camera2 API.")
            createCameraCapturer(Camera2Enumerator(context))
        } else {
            Logging.d(TAG, "Creating capturer using camera1 API.")
            // With captureToTexture false, Camera1 delivers frames in byte buffers rather than as
            // an OpenGL texture.
            createCameraCapturer(Camera1Enumerator(CAMERA1_CAPTURE_TO_TEXTURE))
        }
    }

    /**
     * A client is created only when a room is set and SignalingManager has a connection for it;
     * otherwise the renderer never receives frames.
     */
    private fun createPeerConnectionClient(displaySize: Point, rootEglBase: EglBase, videoCapturer: VideoCapturer?) {
        val room = this.room
        if (room != null) {

            val connection = SignalingManager.ofRoom(room)

            if (connection != null) {
                PeerConnectionClient.initVideoReleased(requireContext(), connection,
                        requireView().findViewById<SurfaceViewRenderer>(R.id.bpmVideoPreviewSurfaceCamera),
                        displaySize,
                        resultCredential, true, rootEglBase, videoCapturer,this@VideoPreviewFragment)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        PeerConnectionClient.resumeStream()
        // Sets back the listener that onStop clears.
        SignalingManager.ofRoom(room)?.let { SignalingManager.setVideoPreviewListener(this, it) }
    }

    /**
     * The stream is paused and the listener cleared before super.onStop, so no signaling callbacks
     * reach a stopped fragment.
     */
    override fun onStop() {
        PeerConnectionClient.pauseStream()

        val room = this.room
        val connection = if (room != null) SignalingManager.ofRoom(room) else null

        if (connection != null) {
            SignalingManager.setVideoPreviewListener(null, connection)
        }
        super.onStop()
    }

    companion object {

        const val TAG = "VideoPreviewFragment"
        const val CAMERA1_CAPTURE_TO_TEXTURE = false

        /**
         * Distinct request codes let onRequestPermissionsResult tell the camera and microphone
         * requests apart.
         */
        const val VIDEO_PERMISSION_RESULT = 0
        const val AUDIO_PERMISSION_RESULT = 1
    }
}
