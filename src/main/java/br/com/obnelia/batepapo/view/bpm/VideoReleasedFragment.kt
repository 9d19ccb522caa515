/*
 * Runs the screen of a two-way video call. The remote and local WebRTC SurfaceViewRenderer views
 * go to VideoSessionManager together with this fragment as the VideoListener, and a StreamModel
 * built from the room turns the local camera and microphone on or off. setArguments stores the
 * names and starting flags, and onViewCreated reads them to set up the panel. Button taps check
 * runtime permissions and either switch the device at once or ask for the permission, which
 * completes in onRequestPermissionsResult. Callbacks about the other user's media run on the main
 * thread, where they update one shared toast layout and show it.
 */
package br.com.obnelia.batepapo.view.bpm

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import br.com.obnelia.batepapo.ChatUOLApplication
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.bean.room.bpm.CredentialBean
import br.com.obnelia.batepapo.model.business.bpm.BpmExtras
import br.com.obnelia.batepapo.model.business.bpm.StreamModel
import br.com.obnelia.batepapo.model.business.bpm.ToastItemType
import br.com.obnelia.batepapo.model.business.bpm.UserType
import br.com.obnelia.batepapo.model.business.bpm.VideoSessionManager
import br.com.obnelia.batepapo.utils.UtilsView

import com.google.android.gms.internal.zzagr

import kotlinx.android.synthetic.main.fragment_bpm_video_released.*

import org.webrtc.SurfaceViewRenderer

class VideoReleasedFragment : Fragment(), VideoListener  {

    companion object {
        /**
         * Request codes passed to requestPermissions and matched again in
         * onRequestPermissionsResult.
         */
        private const val VIDEO_PERMISSION_RESULT = 0
        private const val AUDIO_PERMISSION_RESULT = 1

        private const val TAG = "VideoReleasedFragment"
    }

    /**
     * These five fields are filled in setArguments through safe casts, so each one stays null when
     * its extra is missing or has another type.
     */
    private var resultCredential : CredentialBean? = null
    private var room : String? = null
    private var myUser : String? = null
    private var otherUser : String? = null
    private var userType : UserType? = null

    /**
     * Both are assigned only in onViewCreated; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var toast: Toast
    private lateinit var layout : View

    /**
     * The fields are nullable because args?.getBoolean gives null for a null Bundle. Readers
     * compare them with == true, so null counts as not disabled.
     */
    private var isCameraPreviewDisabled : Boolean? = false
    private var isMicrophonePreviewDisabled : Boolean? = false

    private var streamModel: StreamModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bpm_video_released, container, false)
    }

    /**
     * The values are copied out of the Bundle as soon as it arrives, so onViewCreated can use the
     * fields directly.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)

        resultCredential = args?.get(BpmExtras.extraTokenBPM) as? CredentialBean
        room = args?.get(BpmExtras.extraRoom) as? String
        myUser = args?.get(BpmExtras.extraNick) as? String
        otherUser = args?.get(BpmExtras.extraOtherNick) as? String
        userType = args?.get(BpmExtras.extraUserType) as? UserType
        isCameraPreviewDisabled = args?.getBoolean(BpmExtras.extraCameraDisabled, false)
        isMicrophonePreviewDisabled = args?.getBoolean(BpmExtras.extraMicrophoneDisabled, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val point = Point()
        val windowManager = activity.windowManager
        windowManager.defaultDisplay.getSize(point)

        // The model has to exist before the buttons and the starting-state calls below, because
        // they all reach the devices through streamModel. room may be null here.
        streamModel = StreamModel(room)

        createPeerConnectionClient()

        val application = ChatUOLApplication.getInstance()
        val context = application.applicationContext

        toast = Toast(context)
        val inflater = layoutInflater
        // Inflating without attaching to the root leaves layout free of a parent, so the toast can
        // show it; the toast icon and subtitle are looked up inside it.
        layout = inflater.inflate(R.layout.bpm_video_released_info_content, bpmVideoReleased_toastContent, false)

        bpmVideoReleased_panelSwitchButton.setOnClickListener{
            streamModel?.chanceLocalCamera()
        }

        bpmVideoReleased_panelCameraButton.setOnClickListener{
            clickCamera()
        }

        bpmVideoReleased_panelMicrophoneButton.setOnClickListener{
            clickMicrophone()
        }

        // setZOrderOnTop lifts the local preview surface above the remote surface, and the
        // translucent format lets the window behind it show through the transparent pixels.
        bpmVideoReleased_localCameraSurface.setZOrderOnTop(true)
        bpmVideoReleased_localCameraSurface.holder.setFormat(PixelFormat.TRANSLUCENT)

        // On API 21 and later, the preview, its placeholder and the name label get the same raised
        // elevation and translationZ, so they draw above siblings that are left at zero.
        if(Build.VERSION.SDK_INT >= 21) {
            ViewCompat.setElevation(bpmVideoReleased_localCameraSurface, 2.0f)
            ViewCompat.setElevation(bpmVideoReleased_localCameraDisabled, 2.0f)
            ViewCompat.setElevation(bpmVideoReleased_localMyName, 2.0f)

            ViewCompat.setTranslationZ(bpmVideoReleased_localCameraSurface, 2.0f)
            ViewCompat.setTranslationZ(bpmVideoReleased_localCameraDisabled, 2.0f)
            ViewCompat.setTranslationZ(bpmVideoReleased_localMyName, 2.0f)

        }

        otherUser?.let {
            bpmVideoReleased_remoteOtherUserName.text = it
        }

        myUser?.let {
            bpmVideoReleased_localMyName.text = it
        }

        // Only the disabled case is applied. When the flag is false or null, no enableCamera(true)
        // call is made, and the camera keeps whatever state the session gave it.
        if(isCameraPreviewDisabled == true){
            changeVideoScreen(false)
        }

        if(isMicrophonePreviewDisabled == true){
            changeAudioButton(false)
        }

        // This syncs the remote indicators with the room's current state. It writes into the toast
        // layout and the remote name label but shows no toast.
        streamModel?.bpmRoom?.let {
            changeOtherUserCam(it.otherUserCameraOn)
            changeOtherUserMic(it.otherUserMicrophoneOn)
        }

    }


    private fun createPeerConnectionClient(){
        val surfaceRemote : SurfaceViewRenderer = bpmVideoReleased_remoteCameraSurface
        val surfaceLocal : SurfaceViewRenderer = bpmVideoReleased_localCameraSurface

        VideoSessionManager.initRelasedVideo(surfaceRemote, surfaceLocal, this@VideoReleasedFragment)
    }

    /**
     * A denial only writes a log line, so the disabled markers stay visible and the next tap asks
     * again. An empty grantResults makes firstOrNull null, which never equals PERMISSION_GRANTED.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode){
            VIDEO_PERMISSION_RESULT -> {
                val cameraIsAuthorized: Boolean = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED

                if (grantResults.isNotEmpty() && cameraIsAuthorized) {
                    changeVideoScreen(true)
                } else {
                    Log.e(TAG, "Erro ao pedir permissão para camera")
                }
            }

            AUDIO_PERMISSION_RESULT -> {
                val microIsAuthorized: Boolean = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED

                if (grantResults.isNotEmpty() && microIsAuthorized) {
                    changeAudioButton(true)
                } else {
                    Log.e(TAG, "Erro ao pedir permissão para microfone")
                }
            }
        }
    }

    /**
     * The work is posted to the main looper so the view updates and the toast run on the UI thread
     * whatever thread delivers this callback. The messages use the otherUser field, not the
     * parameter.
     */
    override fun onReceivedToggleOtherUserMedia(room: String, type: ToastItemType, otherUser: String) {
        Handler(Looper.getMainLooper()).post{
            when(type){
                ToastItemType.ITEM_CAMERA_ENABLED -> {
                    toastCamera(true)
                }

                ToastItemType.ITEM_CAMERA_DISABLED -> {
                    toastCamera(false)
                }

                ToastItemType.ITEM_MICROPHONE_ENABLED -> {
                    toastMicrophone(true)
                }

                ToastItemType.ITEM_MICROPHONE_DISABLED -> {
                    toastMicrophone(false)
                }

                else -> Log.w(TAG, "Tipo recebido não foi exibido: $type")

            }
        }
    }

    /**
     * Finishes the hosting activity once the other user leaves, through zzagr.runOnUiThread.
     */
    override fun otherUserQuitCall() {
        zzagr.runOnUiThread{
            activity.finish()
        }
    }

    /**
     * When the system says a rationale should be shown, an explanatory alert is displayed and no
     * request is made. Otherwise the permission is requested, and the answer comes back under
     * VIDEO_PERMISSION_RESULT.
     */
    private fun verifyPermissionToCamEnable(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            UtilsView.showAlertPermissionConfigInfoCam(activity)
        } else {
            val permissions = arrayOf(Manifest.permission.CAMERA)
            requestPermissions(permissions, VIDEO_PERMISSION_RESULT)
        }
    }

    /**
     * Works the same way as the camera check, for RECORD_AUDIO under AUDIO_PERMISSION_RESULT.
     */
    private fun verifyPermissionToMicEnable(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
            UtilsView.showAlertPermissionConfigInfoMic(activity)
        } else {
            val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
            requestPermissions(permissions, AUDIO_PERMISSION_RESULT)
        }
    }

    /**
     * The current camera state is read from the placeholder's visibility, not from a field. A
     * visible placeholder means the camera is off, so the tap tries to turn it on.
     */
    private fun clickCamera(){
        if(bpmVideoReleased_localCameraDisabled.visibility == View.VISIBLE){
            if(ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                changeVideoScreen(true)
            } else {
                verifyPermissionToCamEnable()
            }
        } else {
            changeVideoScreen(false)
        }
    }

    /**
     * The microphone state is likewise read from the visibility of the disabled marker, which is
     * visible while the mic is off.
     */
    private fun clickMicrophone(){
        if(bpmVideoReleased_panelMicrophoneDisabled.visibility == View.VISIBLE){
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED){
                changeAudioButton(true)
            } else {
                verifyPermissionToMicEnable()
            }
        } else {
            changeAudioButton(false)
        }
    }

    /**
     * The model is switched first and then the marker. INVISIBLE keeps the marker's space in the
     * panel.
     */
    private fun changeAudioButton(enableMic: Boolean){
        streamModel?.enableMicrophone(enableMic)

        if(enableMic) {
            bpmVideoReleased_panelMicrophoneDisabled.visibility = View.INVISIBLE
        } else {
            bpmVideoReleased_panelMicrophoneDisabled.visibility = View.VISIBLE
        }

    }

    /**
     * Example: enableCam = false hides the preview but keeps its space, and shows the placeholder,
     * the user's name and the panel's disabled marker. true reverses this, and GONE frees the
     * space the placeholder and name took.
     */
    private fun changeVideoScreen(enableCam:Boolean) {
        streamModel?.enableCamera(enableCam)

        if(enableCam){
            bpmVideoReleased_localCameraSurface.visibility = View.VISIBLE
            bpmVideoReleased_localCameraDisabled.visibility = View.GONE
            bpmVideoReleased_localMyName.visibility = View.GONE
            bpmVideoReleased_panelCameraDisabled.visibility = View.INVISIBLE
        } else {
            bpmVideoReleased_localCameraSurface.visibility = View.INVISIBLE
            bpmVideoReleased_localCameraDisabled.visibility = View.VISIBLE
            bpmVideoReleased_localMyName.visibility = View.VISIBLE
            bpmVideoReleased_panelCameraDisabled.visibility = View.VISIBLE
        }

    }

    /**
     * The shared layout is refreshed before it is shown, so the toast shows the new camera state.
     */
    private fun toastCamera(enable: Boolean){
        changeOtherUserCam(enable)

        toast(layout)
    }

    /**
     * The views are looked up again on every call. When the remote camera is off, the other user's
     * name shows over the remote area, and it is hidden while video is on.
     */
    private fun changeOtherUserCam(enable: Boolean){
        val icon = layout.findViewById<View>(R.id.bpmVideoReleased_toastIcon) as ImageView
        val subtitle = layout.findViewById<View>(R.id.bpmVideoReleased_toastSubtitle) as TextView

        if(enable) {
            icon.setImageResource(R.drawable.ic_bpm_toast_camera_enabled)
            subtitle.text = getString(R.string.bpmVideoReleasedSubtitle_cameraEnabled, otherUser)
            bpmVideoReleased_remoteOtherUserName.visibility = View.INVISIBLE
        }
        else {
            icon.setImageResource(R.drawable.ic_bpm_toast_camera_disabled)
            subtitle.text = getString(R.string.bpmVideoReleasedSubtitle_cameraDisabled, otherUser)
            bpmVideoReleased_remoteOtherUserName.visibility = View.VISIBLE
        }
    }

    private fun toastMicrophone(enable: Boolean){
        changeOtherUserMic(enable)

        toast(layout)
    }

    /**
     * Unlike the camera case, this leaves the remote name label alone and only changes the toast
     * icon and subtitle.
     */
    private fun changeOtherUserMic(enable: Boolean){
        val icon = layout.findViewById<View>(R.id.bpmVideoReleased_toastIcon) as ImageView
        val subtitle = layout.findViewById<View>(R.id.bpmVideoReleased_toastSubtitle) as TextView

        if(enable)
        {
            icon.setImageResource(R.drawable.ic_bpm_toast_microphone_enabled)
            subtitle.text = getString(R.string.bpmVideoReleasedSubtitle_microphoneEnabled, otherUser)
        } else {
            icon.setImageResource(R.drawable.ic_bpm_toast_microphone_disabled)
            subtitle.text = getString(R.string.bpmVideoReleasedSubtitle_microphoneDisabled, otherUser)
        }
    }

    /**
     * One Toast instance is reused. Its gravity, duration and view are set again before every
     * show, vertically centred with no offset.
     */
    private fun toast(layout: View){
        toast.setGravity(Gravity.CENTER_VERTICAL,0,0)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = layout
        toast.show()
    }
}
