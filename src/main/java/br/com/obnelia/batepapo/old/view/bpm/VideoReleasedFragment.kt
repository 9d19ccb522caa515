/*
 * Runs the local side of a one-to-one video call inside a Fragment. It builds a StreamModel for
 * the room given in its arguments and hands the remote and local SurfaceViewRenderers to
 * PeerConnectionClient, along with itself as the VideoListener. setArguments must run before
 * onViewCreated, because the room, both nicknames and the initial camera and microphone flags are
 * read there. The camera and microphone panel buttons switch StreamModel and the panel icons, and
 * ask for the runtime permission first when turning a device on; the permission result comes back
 * into the same switch methods. Changes to the other user's media arrive as callbacks, are posted
 * to the main thread and are shown as a toast built from one separately inflated layout that every
 * toast reuses.
 */
package br.com.obnelia.batepapo.old.view.bpm

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.content.pm.PackageManager
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMItemType
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMUserType
import br.com.obnelia.batepapo.model.business.bpm.interfaces.VideoListener
import br.com.obnelia.batepapo.model.bean.bpm.signaling.UserCredentialBean
import br.com.obnelia.batepapo.old.model.business.bpm.PeerConnectionClient
import br.com.obnelia.batepapo.old.model.business.bpm.StreamModel
import br.com.obnelia.batepapo.old.utils.UtilsView
import br.com.obnelia.old.batepapo.model.business.bpm.BPMConstants

import org.koin.core.KoinComponent
import org.webrtc.SurfaceViewRenderer

class VideoReleasedFragment : Fragment(), VideoListener, KoinComponent {

    /**
     * Both lateinit fields are set in onViewCreated. The listener callbacks post their work to the
     * main looper, so a callback arriving during onViewCreated runs only after it returns.
     */
    private lateinit var toast: Toast
    private lateinit var layout: View
    private var myUser : String? = null
    private var otherUser : String? = null
    private var room : String? = null
    private var userType : BPMUserType? = null
    private var resultCredential: UserCredentialBean? = null
    private var streamModel : StreamModel? = null
    /**
     * Starts as false, but setArguments stores null when it gets null args. The checks in
     * onViewCreated treat null the same as false.
     */
    private var isCameraPreviewDisabled : Boolean? = false
    private var isMicrophonePreviewDisabled : Boolean? = false

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the Fragment attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_bpm_video_released,
            container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val display = Point().also {
            activity?.windowManager?.defaultDisplay?.getSize(it)
        }

        // room is still null here unless setArguments ran earlier.
        streamModel =  StreamModel(room)
        // Must come after the view exists, since it looks up both renderers through requireView.
        createPeerConnectionClient()

        toast = Toast(AppSingleton.getInstance().appContext)
        val inflater = layoutInflater
        // The toast container is passed only for layout parameters; the content is not attached,
        // so layout holds the toast icon and subtitle that are looked up later.
        layout = inflater.inflate(R.layout.bpm_video_released_info_content,
            requireView().findViewById<ConstraintLayout>(R.id.bpmVideoReleased_toastContent), false)

        requireView().findViewById<ImageButton>(R.id.bpmVideoReleased_panelSwitchButton).setOnClickListener {
            // The switch button only calls chanceLocalCamera on the stream model; no view state
            // changes here.
            streamModel?.chanceLocalCamera()
        }
        requireView().findViewById<ImageButton>(R.id.bpmVideoReleased_panelCameraButton).setOnClickListener {
            clickCamera()
        }
        requireView().findViewById<ImageButton>(R.id.bpmVideoReleased_panelMicrophoneButton).setOnClickListener {
            clickMicrophone()
        }
        // setZOrderOnTop puts the local preview surface above the window, so it draws over the
        // remote surface. The translucent format lets its transparent pixels show what lies
        // beneath.
        requireView().findViewById<SurfaceViewRenderer>(R.id.bpmVideoReleased_localCameraSurface).setZOrderOnTop(true)
        requireView().findViewById<SurfaceViewRenderer>(R.id.bpmVideoReleased_localCameraSurface).holder.setFormat(PixelFormat.TRANSLUCENT);
        // The name labels are filled only when a nickname was passed; otherwise the layout text
        // stays.
        otherUser?.let {
            requireView().findViewById<TextView>(R.id.bpmVideoReleased_remoteOtherUserName).text = it
        }
        myUser?.let {
            requireView().findViewById<TextView>(R.id.bpmVideoReleased_localMyName).text = it
        }

        // Starting with the camera off goes through changeVideoScreen, so
        // streamModel.enableCamera(false) is called as well as the views changing.
        if (isCameraPreviewDisabled != null && isCameraPreviewDisabled!!) {
            changeVideoScreen(false)
        }

        if (isMicrophonePreviewDisabled != null && isMicrophonePreviewDisabled!!) {
            changeAudioButton(enable = false)
        }

        // Preloads the toast layout with the other user's current state. The mic call runs second,
        // so the layout ends up holding the microphone icon and subtitle, while the remote name
        // label follows the camera state.
        streamModel?.bpmRoom?.let {
            changeOtherUserCam(it.otherUserCameraOn)
            changeOtherUserMic(it.otherUserMicrophoneOn)
        }
    }

    /* ###########################################################
     listeners
     ########################################################### */

    override fun onReceivedToggleOtherUserMedia(room: String, type: BPMItemType, otherUser: String) {
        // Posted to the main looper so the toast and the view changes run on the UI thread,
        // whichever thread delivers the callback.
        Handler(Looper.getMainLooper()).post {
            // Any other BPMItemType is only logged as a warning and nothing is shown.
            when (type){
                BPMItemType.ITEM_CAMERA_ENABLED -> toastCamera(true)
                BPMItemType.ITEM_CAMERA_DISABLED -> toastCamera(false)
                BPMItemType.ITEM_MICROPHONE_ENABLED -> toastMicrophone(true)
                BPMItemType.ITEM_MICROPHONE_DISABLED -> toastMicrophone(false)
                else -> TAG.let{ Log.w(it, "Tipo recebido não foi exibido: $type") }
            }
        }
    }

    override fun otherUserQuitCall() {
            // If the fragment is no longer attached, activity is null and the call is not finished
            // from here.
            getActivity()?.runOnUiThread{
                activity?.finish()
            }
    }

    /* ###########################################################
        public
        ########################################################### */

    override fun setArguments(args: Bundle?) {
        // The extras are read as soon as the arguments are set, which is what lets onViewCreated
        // use them.
        super.setArguments(args)
        // The as? casts turn a missing or wrongly typed extra into null instead of throwing.
        resultCredential = args?.get(BPMConstants.extraTokenBPM) as? UserCredentialBean
        room = args?.get(BPMConstants.extraRoom) as? String
        myUser=  args?.get(BPMConstants.extraNick) as? String
        otherUser =  args?.get(BPMConstants.extraOtherNick) as? String
        userType = args?.get(BPMConstants.extraUserType) as? BPMUserType
        // getBoolean defaults to false when the key is absent, but the result is null when args
        // itself is null.
        isCameraPreviewDisabled = args?.getBoolean(BPMConstants.extraCameraDisabled, false)
        isMicrophonePreviewDisabled = args?.getBoolean(BPMConstants.extraMicrophoneDisabled, false)
    }

    /* ###########################################################
    Click
    ########################################################### */

    private fun clickCamera() {

        // The camera's on/off state is read from whether the disabled overlay is visible, not from
        // a field. changeVideoScreen keeps that overlay in step with streamModel. Turning the
        // camera on needs the CAMERA permission; turning it off never asks.
        val isCameraDisabled = requireView().findViewById<View>(R.id.bpmVideoReleased_localCameraDisabled).visibility == View.VISIBLE

        if (isCameraDisabled) {
            if (ContextCompat.checkSelfPermission(requireActivity(), CAMERA) == PackageManager.PERMISSION_GRANTED
                    ) {
                        changeVideoScreen(enable = true)
                    } else {
                        verifyPermissionToCamEnable()
                    }
        } else{
            changeVideoScreen(enable = false)
        }
    }

    private fun clickMicrophone() {
        // enable is true when the crossed-microphone icon is VISIBLE, meaning the mic is currently
        // off and this click turns it on. changeAudioButton hides that icon with INVISIBLE, so
        // only VISIBLE counts as off.
        val enable =
            requireView().findViewById<ImageView>(R.id.bpmVideoReleased_panelMicrophoneDisabled).visibility == View.VISIBLE
        if (enable) {
            if (ContextCompat.checkSelfPermission(requireActivity(), RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                    ) {
                        changeAudioButton(enable = true)
                    } else {
                        verifyPermissionToMicEnable()
                    }
        }
        else{
            changeAudioButton(enable = false)
        }
    }

    /* ###########################################################
        Action
    ########################################################### */

    private fun createPeerConnectionClient(){
        // Passes the remote renderer, then the local one, then this fragment, which implements
        // VideoListener.
        PeerConnectionClient
                .initRelasedVideo(requireView().findViewById<SurfaceViewRenderer>(R.id.bpmVideoReleased_remoteCameraSurface),
                    requireView().findViewById<SurfaceViewRenderer>(R.id.bpmVideoReleased_localCameraSurface),
                    this)
    }

    /**
     * streamModel is updated first, then the views. Enabled shows the local surface and hides the
     * placeholder, the user's own name and the crossed-camera icon; disabled reverses all four.
     * clickCamera depends on the placeholder's visibility matching the stream state.
     */
    private fun changeVideoScreen(enable: Boolean){

        streamModel?.enableCamera(enable)

        if (enable) {
            requireView().findViewById<SurfaceViewRenderer>(R.id.bpmVideoReleased_localCameraSurface).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.bpmVideoReleased_localCameraDisabled).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.bpmVideoReleased_localMyName).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.bpmVideoReleased_panelCameraDisabled)
                    .visibility = View.INVISIBLE
        } else {
            requireView().findViewById<SurfaceViewRenderer>(R.id.bpmVideoReleased_localCameraSurface).visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.bpmVideoReleased_localCameraDisabled).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.bpmVideoReleased_localMyName).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.bpmVideoReleased_panelCameraDisabled)
                    .visibility = View.VISIBLE
        }
    }

    /**
     * Only the crossed-microphone icon reflects the state; INVISIBLE keeps its space in the panel.
     */
    private fun changeAudioButton(enable: Boolean){

        streamModel?.enableMicrophone(enable)

        if (enable) {
            requireView().findViewById<ImageView>(R.id.bpmVideoReleased_panelMicrophoneDisabled)
                    .visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.bpmVideoReleased_panelMicrophoneDisabled)
                    .visibility = View.VISIBLE
        }
    }

    /**
     * Writes into the toast layout, not the screen, and shows nothing by itself. It also makes the
     * remote name label on screen visible only while the other user's camera is off.
     */
    private fun changeOtherUserCam(enable: Boolean){
        val image = layout.findViewById<ImageView>(R.id.bpmVideoReleased_toastIcon)
        val text = layout.findViewById<TextView>(R.id.bpmVideoReleased_toastSubtitle)
        if (enable) {
            image.setImageResource(R.drawable.ic_bpm_toast_camera_enabled)
            // otherUser fills the string's format argument; if it is null, the formatter prints
            // the text null.
            text.text = getString(R.string.bpmVideoReleasedSubtitle_cameraEnabled, otherUser)
            requireView().findViewById<TextView>(R.id.bpmVideoReleased_remoteOtherUserName).visibility = View.INVISIBLE
        } else{
            image.setImageResource(R.drawable.ic_bpm_toast_camera_disabled)
            text.text = getString(R.string.bpmVideoReleasedSubtitle_cameraDisabled, otherUser)
            requireView().findViewById<TextView>(R.id.bpmVideoReleased_remoteOtherUserName).visibility = View.VISIBLE
        }
    }

    private fun changeOtherUserMic(enable: Boolean){
        val image = layout.findViewById<ImageView>(R.id.bpmVideoReleased_toastIcon)
        val text = layout.findViewById<TextView>(R.id.bpmVideoReleased_toastSubtitle)
        if (enable) {
            image.setImageResource(R.drawable.ic_bpm_toast_microphone_enabled)
            text.text = getString(R.string.bpmVideoReleasedSubtitle_microphoneEnabled, otherUser)
        } else{
            image.setImageResource(R.drawable.ic_bpm_toast_microphone_disabled)
            text.text = getString(R.string.bpmVideoReleasedSubtitle_microphoneDisabled, otherUser)
        }
    }

    /* ###########################################################
        View
        ########################################################### */

    private fun toast(view : View){
        // A single Toast instance and a single layout view are reused for every notice, centred
        // vertically for a short duration.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = view
        toast.show()
    }

    /**
     * The camera and mic toasts share one layout, so each one rewrites its icon and subtitle just
     * before showing it.
     */
    private fun toastCamera(enable: Boolean){
        changeOtherUserCam(enable)
        toast(layout)
    }

    private fun toastMicrophone(enable: Boolean){
        changeOtherUserMic(enable)
        toast(layout)
    }

    /* ###########################################################
        Permission
        ########################################################### */

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        // The request code chooses the branch, using the two companion constants. An empty
        // grantResults, which Android delivers when the request is interrupted, makes firstOrNull
        // null and falls through to the log.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when(requestCode){
            AUDIO_PERMISSION_RESULT -> {
                val cameraAccepted = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
                if (grantResults.isNotEmpty() && cameraAccepted) {
                    // Goes back through changeAudioButton, so the stream and the icon change
                    // together exactly as a direct click would.
                    changeAudioButton(enable = true)
                } else {
                    TAG.let{ Log.e(it, "Erro ao pedir permissão para microfone") }
                }
            }
            VIDEO_PERMISSION_RESULT->{
                val cameraAccepted = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
                if (grantResults.isNotEmpty() && cameraAccepted) {
                    // Same as the audio branch: a grant re-enters changeVideoScreen(true), so the
                    // flow ends as if the camera click had found the permission already granted.
                    changeVideoScreen(enable = true)
                } else {
                    TAG.let{ Log.e(it, "Erro ao pedir permissão para camera") }
                }
            }
        }
    }

    private fun verifyPermissionToCamEnable(){
        // When Android advises showing a rationale (the user denied before), only the UtilsView
        // alert appears and no request is made, so this click does not turn the camera on.
        // Otherwise the system dialog opens and its answer arrives in onRequestPermissionsResult
        // under VIDEO_PERMISSION_RESULT.
        if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), CAMERA)) {
            UtilsView.showAlertPermissionConfigInfoCam(activity)
        }  else {
            requestPermissions(arrayOf(CAMERA), VIDEO_PERMISSION_RESULT)
        }
    }

    private fun verifyPermissionToMicEnable(){
        // Same flow as the camera check: rationale → UtilsView alert only; otherwise a request
        // whose result returns under AUDIO_PERMISSION_RESULT.
        if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), RECORD_AUDIO)) {
            UtilsView.showAlertPermissionConfigInfoMic(activity)
        }  else {
            requestPermissions(arrayOf(RECORD_AUDIO), AUDIO_PERMISSION_RESULT)
        }
    }

    /**
     * The two request codes must stay different, because onRequestPermissionsResult tells the
     * camera and microphone requests apart only by these values.
     */
    companion object {
        const val TAG = "VideoReleasedFragment"
        const val VIDEO_PERMISSION_RESULT = 0
        const val AUDIO_PERMISSION_RESULT = 1
    }
}
