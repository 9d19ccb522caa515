/*
 * Runs one WebRTC audio and video call for a single room: it builds the peer connection factory,
 * captures the local camera and microphone, creates the peer connection on demand, and exchanges
 * SDP and ICE candidates through SignalingManager. A caller gets an instance from create(), which
 * registers the preview listener and initializes the global WebRTC library. It then calls
 * initVideoRender, which sets the EGL context and factory and starts capture, and after that
 * initReleasedRender, which attaches the views. sendOfferOrAnswer builds the connection and either
 * answers a stored offer or starts an offer. Remote SDP and candidates arrive through MRListener,
 * and candidates that come too early wait in the room until a remote description is set. Frames
 * reach the views through two ProxyVideoSink objects, so a view can be attached or detached at any
 * time, and destroy unregisters everything before it releases native resources.
 */
package br.com.obnelia.batepapo.old.model.business.bpm

import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.util.Log
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.bpm.Room
import br.com.obnelia.batepapo.model.bean.bpm.signaling.IceCredentialBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.IceServersBean
import br.com.obnelia.batepapo.model.bean.config.BPMConfigBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.UserCredentialBean
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager
import br.com.obnelia.batepapo.model.business.bpm.enums.CallbackEventType
import br.com.obnelia.batepapo.model.business.bpm.enums.EmitEventType
import br.com.obnelia.batepapo.model.business.bpm.interfaces.MessageReceivedListener
import br.com.obnelia.batepapo.model.business.bpm.interfaces.VideoListener
import br.com.obnelia.batepapo.model.business.bpm.interfaces.VideoPreviewListener
import br.com.obnelia.logger.BPLogger
import br.com.obnelia.tools.log.model.business.UOLLog
import java.util.LinkedList
import java.util.concurrent.Executors
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.CameraVideoCapturer
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.Logging
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RendererCommon
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoCapturer
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.audio.AudioDeviceModule
import org.webrtc.audio.JavaAudioDeviceModule

/**
 * Instances come only from create(). Construction binds the preview listener to this room and runs
 * PeerConnectionFactory.initialize, which must happen before createPeerConnectionFactory builds a
 * factory.
 */
class ReleasedWorkflow private constructor(val bpmRoom: Room, previewListener: VideoPreviewListener) {

    /**
     * Capture size: x is passed as the width and y as the height to startCapture. It stays null
     * until initVideoRender, and while it is null both startVideoSource and the capture step of
     * createVideoTrack do nothing.
     */
    private var display: Point? = null
    private var factory: PeerConnectionFactory? = null
    /**
     * Built lazily by preparePeerLocalMediaIfNeeded. A null value is the trigger that makes that
     * method build the connection, and destroy sets it back to null.
     */
    private var pc: PeerConnection? = null
    private var videoSource: VideoSource? = null
    private var videoCapturer: VideoCapturer? = null
    private var audioSource: AudioSource? = null
    private var preview: Boolean = false
    private var localVideoTrack: VideoTrack? = null
    private var remoteVideoTrack: VideoTrack? = null
    private var localVideoView: SurfaceViewRenderer? = null
    private var remoteVideoView: SurfaceViewRenderer? = null
    private var audioTrack: AudioTrack? = null
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    /**
     * The observers and listeners are created once and reused for every offer, answer and
     * connection event of this instance.
     */
    private val sdpListener = PCSdpObserver()
    private val pcListener = PCObserver()
    private val messageListener = MRListener()
    private val streamListener = MStreamListener()
    /**
     * Frames are routed through these proxies so that capture and decoding can start before a view
     * exists. Setting a target to null makes the proxy drop frames.
     */
    private val localProxyVideoSink = ProxyVideoSink()
    private val remoteProxyRenderer = ProxyVideoSink()
    /**
     * Filled by mountIceServers each time a connection is built, and read only when the
     * RTCConfiguration is created.
     */
    private val iceServers = LinkedList<PeerConnection.IceServer>()
    /**
     * Filled by pcConstraints() and passed to both createOffer and createAnswer.
     */
    private val pcConstraints = MediaConstraints()
    private val videoConstraints = MediaConstraints()
    /**
     * Set in initVideoRender. initReleasedRender and createVideoTrack read its context, so
     * initVideoRender has to run first or both receive a null context.
     */
    private var rootEglBase: EglBase? = null
    private val executor = Executors.newSingleThreadScheduledExecutor()

    init {
        SignalingManager.setVideoPreviewListener(previewListener, bpmRoom)
        // The field trial string is assembled by the fieldTrials getter. The internal tracer
        // enabled here is stopped and shut down at the end of destroy.
        val options = PeerConnectionFactory.InitializationOptions.builder(AppSingleton.getInstance().appContext)
                .setFieldTrials(fieldTrials)
                .setEnableInternalTracer(true)
                .createInitializationOptions()
        PeerConnectionFactory.initialize(options)
    }

    /**
     * Both views get the shared EGL context and fit scaling, and the local preview starts
     * mirrored. startLocalCam reuses any existing source and tracks, but when both a display size
     * and a capturer are set it initializes the capturer and calls startCapture again.
     */
    fun initReleasedRender(fullscreenRemoteRender: SurfaceViewRenderer?, pipLocalRender: SurfaceViewRenderer?, videoListener: VideoListener) {
        SignalingManager.setVideoListener(videoListener, bpmRoom)
        remoteVideoView = fullscreenRemoteRender
        localVideoView = pipLocalRender
        localVideoView?.init(rootEglBase?.eglBaseContext, null)
        localVideoView?.setScalingType(FIT_SCALING)
        localVideoView?.setMirror(true)
        localProxyVideoSink.setTarget(localVideoView)
        remoteVideoView?.init(rootEglBase?.eglBaseContext, null)
        remoteVideoView?.setScalingType(FIT_SCALING)
        remoteProxyRenderer.setTarget(remoteVideoView)
        startLocalCam()
    }

    /**
     * The steps run in a fixed order: register the stream listener, record the size and capturer,
     * build the factory, start local media, and only then announce to signaling that user media is
     * ready. A second call throws from the check in createPeerConnectionFactory, because the
     * factory is already set.
     */
    fun initVideoRender(context: Context, videoView: SurfaceViewRenderer, displaySize: Point, credential: UserCredentialBean?,
                        isPreview: Boolean, capturer: VideoCapturer?, eglBase: EglBase) {
        SignalingManager.setStreamListenerReceived(messageListener, bpmRoom)
        preview = isPreview
        display = displaySize
        localProxyVideoSink.setTarget(videoView)
        videoCapturer = capturer

        videoConstraints.mandatory.add(MediaConstraints.KeyValuePair("maxHeight", displaySize.x.toString()))
        videoConstraints.mandatory.add(MediaConstraints.KeyValuePair("maxWidth", displaySize.y.toString()))
        videoConstraints.mandatory.add(MediaConstraints.KeyValuePair("maxFrameRate", 30.toString()))
        videoConstraints.mandatory.add(MediaConstraints.KeyValuePair("minFrameRate", 30.toString()))
        rootEglBase = eglBase
        // This has to come before startLocalCam, because the video and audio sources and tracks
        // are created through factory. With factory null the safe calls would leave every source
        // and track null.
        createPeerConnectionFactory(eglBase)
        startLocalCam()
        // The announcement is sent only after the local tracks have been attempted, so the other
        // side is not told about media that has not yet been set up.
        SignalingManager.sendGotUserMedia(bpmRoom)
    }

    /**
     * Only the room's flags are reset. The ICE server list, the connection and the tracks held
     * here are left as they are.
     */
    fun cleanTurnAndOtherValues() {
        bpmRoom.resetVideoFlags()
    }

    /**
     * Restarts capture at the display size and 30 fps. Any exception is swallowed, so a failed
     * start leaves capture stopped and gives no signal. resume uses this method.
     */
    fun startVideoSource() {
        if (videoCapturer != null && display != null && videoCapturer != null) {
            try {
                videoCapturer?.startCapture(display!!.x, display!!.y, 30)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Only InterruptedException is caught here; any other exception thrown by stopCapture reaches
     * the caller. pause uses this method.
     */
    fun stopVideoSource() {
        if (videoCapturer != null && videoCapturer != null) {
            try {
                videoCapturer!!.stopCapture()
            } catch (ignored: InterruptedException) {
            }
        }
    }

    /**
     * The work is posted to the main looper, so sendOfferOrAnswer runs on the main thread whatever
     * thread calls this. The method returns before the offer or answer exists.
     */
    fun sendOfferAndWaitingOtherUser() {
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                sendOfferOrAnswer()
            }
        })
    }

    /**
     * Listeners are cleared first so that no signaling callback reaches a half-released object.
     * The views are released and the proxies detached, so any frame still in flight is dropped. An
     * interruption during stopCapture is rethrown as a RuntimeException, and in that case every
     * resource after that point stays unreleased.
     */
    fun destroy() {
        SignalingManager.setVideoListener(null, bpmRoom)
        SignalingManager.setVideoPreviewListener(null, bpmRoom)
        SignalingManager.setStreamListenerReceived(null, bpmRoom)
        localVideoView?.release()
        localVideoView = null
        remoteVideoView?.release()
        remoteVideoView = null
        remoteProxyRenderer.setTarget(null)
        localProxyVideoSink.setTarget(null)
        audioSource?.dispose()
        audioSource = null
        try {
            videoCapturer?.stopCapture()
        } catch (e: InterruptedException) {
            throw RuntimeException(e)
        }
        videoCapturer?.dispose()
        videoCapturer = null
        videoSource?.dispose()
        videoSource = null
        surfaceTextureHelper?.dispose()
        surfaceTextureHelper = null
        // The connection is closed and disposed before the factory that created it is disposed.
        pc?.close()
        pc?.dispose()
        pc = null
        factory?.dispose()
        factory = null
        rootEglBase?.release()
        // These two calls pair with setEnableInternalTracer(true) in the init block.
        PeerConnectionFactory.stopInternalTracingCapture()
        PeerConnectionFactory.shutdownInternalTracer()
    }

    fun resume() {
        startVideoSource()
    }

    /**
     * Disabling the track stops sending video without stopping capture. Nothing happens while the
     * track is null.
     */
    fun enableCamera(enable: Boolean) {
        localVideoTrack?.setEnabled(enable)
    }

    /**
     * Mutes or unmutes the outgoing audio without releasing the source. Nothing happens while the
     * track is null.
     */
    fun enableMicrophone(enable: Boolean) {
        audioTrack?.setEnabled(enable)
    }

    fun pause() {
        stopVideoSource()
    }

    private val configBean: BPMConfigBean
        /**
         * Read from the remote config on every access, so canSendCandidate always checks the
         * current list.
         */
        private get() = AppSingleton.getInstance().remoteConfigBean.bpmConfigBean

    private val fieldTrials: String
        private get() {
            // Each constant ends with "/", so plain concatenation produces one valid trial list.
            // The result is the FlexFEC entries followed by the Intel VP8 entry.
            var fieldTrials = ""
            fieldTrials += VIDEO_FLEXFEC_FIELDTRIAL
            fieldTrials += VIDEO_VP8_INTEL_HW_ENCODER_FIELDTRIAL
            return fieldTrials
        }

    // Only candidates that reference one of the configured servers are sent
    private fun canSendCandidate(sdp: String): Boolean {
        // The match is a substring test: a configured entry E lets through any candidate whose SDP
        // contains E anywhere. A null list logs an error and blocks every candidate, and an empty
        // list also blocks every candidate.
        val iceCandidates: Array<String>? = configBean.iceCandidateServers
        if (null != iceCandidates) {
            for (iceCandidate in iceCandidates) {
                if (sdp.contains(iceCandidate)) {
                    return true
                }
            }
        } else {
            Log.e(TAG, "Falta de ips candidates no config para verificação")
        }
        return false
    }

    private fun mountIceServers() {
        val iceServers: IceServersBean? = bpmRoom.iceServers
        val iceCredential: IceCredentialBean? = bpmRoom.iceCredential
        // Both servers are added only when the room has both the server names and a credential;
        // otherwise the connection is built with no ICE servers. For example, a turn value of
        // host:3478 becomes "turn:host:3478?transport=tcp". The STUN entry uses the same
        // credential.
        if (null != iceServers && null != iceCredential) {
            val username = iceCredential.username
            val password = iceCredential.password
            val ipTurn = "turn:" + iceServers.turn + "?transport=tcp"
            val ipStun = "stun:" + iceServers.stun + "?transport=tcp"
            this.iceServers.add(PeerConnection.IceServer(ipTurn, username, password))
            this.iceServers.add(PeerConnection.IceServer(ipStun, username, password))
        }
    }

    private fun createPeerConnectionFactory(eglBase: EglBase) {
        // Throws IllegalStateException when a factory already exists. destroy sets factory back to
        // null.
        check(factory == null) { "PeerConnectionFactory já foi construido" }
        val options: PeerConnectionFactory.Options = PeerConnectionFactory.Options()
        // The two true flags turn on the Intel VP8 encoder and H.264 High Profile in the default
        // encoder factory. Both encoder and decoder share the EGL context so that hardware codecs
        // can use textures.
        val encoderFactory = DefaultVideoEncoderFactory(eglBase.eglBaseContext, true, true)
        val decoderFactory = DefaultVideoDecoderFactory(eglBase.eglBaseContext)
        val audioDeviceModule: AudioDeviceModule = createJavaAudioDevice()
        factory = PeerConnectionFactory.builder()
                .setOptions(options)
                .setAudioDeviceModule(audioDeviceModule)
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory()
        // Turns on native WebRTC logging to the debug output at INFO level once the factory
        // exists.
        Logging.enableLogToDebugOutput(Logging.Severity.LS_INFO)
    }

    fun changeLocalCam() {
        // Only camera capturers can switch lenses, so a capturer of any other kind makes this call
        // do nothing.
        if (videoCapturer is CameraVideoCapturer) {
            val cameraVideoCapturer: CameraVideoCapturer = videoCapturer as CameraVideoCapturer
            try {
                // A failed switch is ignored. Mirroring follows the camera facing reported when
                // the switch completes.
                cameraVideoCapturer.switchCamera(object : CameraVideoCapturer.CameraSwitchHandler {
                    override fun onCameraSwitchDone(isFrontCamera: Boolean) {
                        localVideoView?.setMirror(isFrontCamera)
                    }

                    override fun onCameraSwitchError(errorDescription: String?) {}
                })
            } catch (ignored: Exception) {
            }
        }
    }

    private fun addIceCandidate(iceCandidate: IceCandidate) {
        // Delegates to the connection. The candidate is silently skipped while pc is null.
        pc?.addIceCandidate(iceCandidate)
    }

    /**
     * Builds the connection first, then picks a role from the room flag. If an offer was already
     * received, the stored offer is applied as the remote description and an answer is requested;
     * otherwise an offer is requested. Either result arrives in PCSdpObserver.onCreateSuccess,
     * which sends it.
     */
    fun sendOfferOrAnswer() {
        preparePeerLocalMediaIfNeeded()
        if (bpmRoom.alreadyReceivedOffer) {
            if (null != bpmRoom.sdpOffer) {
                setRemoteSdpType(CallbackEventType.OFFER, bpmRoom.sdpOffer!!)
            }
            // This runs even when no stored offer exists. createAnswer then goes ahead only if an
            // earlier onReceivedOffer has already set the remote description.
            createAnswer()
        } else {
            createOffer()
        }
    }

    private fun preparePeerLocalMediaIfNeeded() {
        // Guarded by pc being null, so the servers and constraints are appended once for each
        // connection that gets built. If factory is null, pc stays null and this block runs again
        // on the next call.
        if (null == pc) {
            mountIceServers()
            pcConstraints()
            val rtcConfiguration = PeerConnection.RTCConfiguration(iceServers)
            // TCP candidates are disabled. Bundling and RTCP mux put all media on one transport.
            // Continual gathering keeps producing candidates, and each of them passes through
            // canSendCandidate.
            rtcConfiguration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED
            rtcConfiguration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
            rtcConfiguration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
            rtcConfiguration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
            rtcConfiguration.keyType = PeerConnection.KeyType.ECDSA
            rtcConfiguration.enableDtlsSrtp = true
            // Under Unified Plan, local media is attached with addTrack and remote media arrives
            // through onAddTrack; onAddStream is not used.
            rtcConfiguration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            pc = factory?.createPeerConnection(rtcConfiguration, pcListener)
            if (null == localVideoTrack) {
                createVideoTrack(videoCapturer)
            }
            if (null == audioTrack) {
                createAudioTrack()
            }
            // A track that could not be created, for example because there is no capturer, is
            // simply left out of the connection.
            if (null != localVideoTrack) {
                addMediaTrack(localVideoTrack!!, TypeMedia.VIDEO)
            }
            if (null != audioTrack) {
                addMediaTrack(audioTrack!!, TypeMedia.AUDIO)
            }
            // Reported to MStreamListener, whose methods do nothing in this class.
            streamListener.onStatusStreamChanged("CONNECTING")
        }
    }

    private fun createVideoTrack(capturer: VideoCapturer?) {
        // The source and the capture helper thread are created once, and only when a capturer
        // exists. A failure while creating the source is swallowed, which leaves the connection
        // with audio only.
        if (null == videoSource) {
            if (null == surfaceTextureHelper) {
                surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase?.eglBaseContext)
            }
            if (null != capturer) {
                try {
                    videoSource = factory?.createVideoSource(capturer.isScreencast)
                } catch (ignored: Exception) {
                }
            }
        }
        // This step runs on every call, so each call of startLocalCam repeats initialize and
        // startCapture. The capturer feeds frames into the observer of videoSource.
        if (null != display && null != capturer) {
            try {
                capturer.initialize(surfaceTextureHelper, AppSingleton.getInstance().appContext, videoSource?.capturerObserver)
                capturer.startCapture(display!!.x, display!!.y, 30)
            } catch (e: Exception) {
            }
        }
        // The track is created only once, but the local proxy sink is added to it on every call.
        if (null == localVideoTrack && null != videoSource) {
            localVideoTrack = factory?.createVideoTrack(VIDEO_STREAM_ID, videoSource)
            localVideoTrack?.setEnabled(true)
        }
        localVideoTrack?.addSink(localProxyVideoSink)
    }

    private fun createAudioTrack() {
        // The source uses empty constraints. The source and the track are each created at most
        // once, and both stay null while factory is null.
        if (null == audioSource) {
            audioSource = factory?.createAudioSource(MediaConstraints())
        }
        if (null == audioTrack) {
            audioTrack = factory?.createAudioTrack(AUDIO_STREAM_ID, audioSource)
            audioTrack?.setEnabled(true)
        }
    }

    private fun addMediaTrack(track: MediaStreamTrack, type: TypeMedia) {
        try {
            // Audio and video share one stream label, so the remote side receives them grouped
            // into a single stream. A failure is logged and reported as a custom event but not
            // rethrown, so the call continues without that track.
            val mediaStreamLabels = listOf(PC_STREAMS_ID)
            pc?.addTrack(track, mediaStreamLabels)
        } catch (e: Exception) {
            BPLogger.e(TAG, "Erro ao adicionar track " + type + " no peerConnection: " + e.message + " causa: " + e.cause);
            UOLLog.customEvent("Erro VideoChamada", mapOf(Pair("Tipo", type.name), Pair("Exception", e.message)))
        }
    }

    private fun startLocalCam() {
        // Video first and then audio. The same methods run again from
        // preparePeerLocalMediaIfNeeded, and they reuse whatever already exists.
        createVideoTrack(videoCapturer)
        createAudioTrack()
    }

    /**
     * Each call appends three more pairs. The mandatory OfferToReceive pairs make the session
     * description ask to receive both audio and video.
     */
    fun pcConstraints() {
        pcConstraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
        pcConstraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
        pcConstraints.optional.add(MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"))
    }

    private fun createOffer() {
        // The result, or a failure, comes back through sdpListener.
        pc?.createOffer(sdpListener, pcConstraints)
    }

    private fun createAnswer() {
        // Answering requires the remote offer to be applied first. Otherwise nothing happens, and
        // no answer is sent until sendOfferOrAnswer runs again.
        if (bpmRoom.alreadySetRemoteDescription) {
            pc?.createAnswer(sdpListener, pcConstraints)
        }
    }

    private fun setRemoteSdpType(eventType: CallbackEventType, sessionDescription: String) {
        // The callback event's type string gives the SDP type, so OFFER and ANSWER produce the
        // matching session description.
        val type = SessionDescription.Type.fromCanonicalForm(eventType.type)
        val sdp = SessionDescription(type, sessionDescription)
        setRemoteDescription(sdp)
    }

    private fun setRemoteDescription(sdp: SessionDescription) {
        // The room flag is set as soon as the request is issued, not when onSetSuccess fires,
        // which has an empty body. The buffered candidates are replayed right after that, on the
        // same call path.
        preparePeerLocalMediaIfNeeded()
        pc?.setRemoteDescription(sdpListener, sdp)
        bpmRoom.alreadySetRemoteDescription = true
        setSavedListIceCandidates()
    }

    /**
     * The error callbacks have empty bodies, so audio recording and playback errors are dropped
     * without a trace.
     */
    internal fun createJavaAudioDevice(): AudioDeviceModule {
        val errorCallback = object : JavaAudioDeviceModule.AudioRecordErrorCallback {
            override fun onWebRtcAudioRecordInitError(errorMessage: String) {}
            override fun onWebRtcAudioRecordStartError(errorCode: JavaAudioDeviceModule.AudioRecordStartErrorCode, errorMessage: String) {}
            override fun onWebRtcAudioRecordError(errorMessage: String) {}
        }
        val trackErrorCallback = object : JavaAudioDeviceModule.AudioTrackErrorCallback {
            override fun onWebRtcAudioTrackError(errorMessage: String) {}
            override fun onWebRtcAudioTrackInitError(errorMessage: String) {}
            override fun onWebRtcAudioTrackStartError(errorCode: JavaAudioDeviceModule.AudioTrackStartErrorCode, errorMessage: String) {}
        }
        return JavaAudioDeviceModule.builder(AppSingleton.getInstance().appContext)
                .setAudioRecordErrorCallback(errorCallback)
                .setAudioTrackErrorCallback(trackErrorCallback)
                .createAudioDeviceModule()
    }

    inner class PCObserver : PeerConnection.Observer {
        /**
         * Each candidate that passes the server filter is sent with its m-line index and mid. Any
         * other candidate is never signaled.
         */
        override fun onIceCandidate(candidate: IceCandidate) {
            if (canSendCandidate(candidate.sdp)) {
                SignalingManager.sendCandidates(candidate.sdpMLineIndex, candidate.sdpMid, candidate.sdp, bpmRoom)
            }
        }

        override fun onIceCandidatesRemoved(candidates: Array<IceCandidate>?) {
            //no Impl
        }

        override fun onAddStream(mediaStream: MediaStream) {
            //no Impl
        }

        override fun onRemoveStream(mediaStream: MediaStream) {
            //no Impl
        }

        override fun onDataChannel(dataChannel: DataChannel) {
            //no Impl
        }

        override fun onRenegotiationNeeded() {
            //no Impl
        }

        /**
         * Only remote video tracks are handled here: each one is enabled and fed into the remote
         * proxy. Remote audio tracks are not touched in this method.
         */
        override fun onAddTrack(receiver: RtpReceiver?, streams: Array<MediaStream>?) {
            val track: MediaStreamTrack? = receiver?.track()
            if (track is VideoTrack) {
                remoteVideoTrack = track
                remoteVideoTrack?.setEnabled(true)
                remoteVideoTrack?.addSink(remoteProxyRenderer)
            }
        }

        override fun onSignalingChange(signalingState: PeerConnection.SignalingState) {
            //no Impl
        }

        /**
         * Only DISCONNECTED is acted on. Every other state, including FAILED and CLOSED, is
         * ignored.
         */
        override fun onIceConnectionChange(iceConnectionState: PeerConnection.IceConnectionState) {
            if (iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
                streamListener.onRemoveRemoteStream()
                streamListener.onStatusStreamChanged("DISCONNECTED")
            }
        }

        override fun onIceConnectionReceivingChange(receiving: Boolean) {
            //no Impl
        }

        override fun onIceGatheringChange(iceGatheringState: PeerConnection.IceGatheringState) {
            //no Impl
        }
    }

    /**
     * One observer serves both the create calls and the set calls. Results of setting a
     * description land in onSetSuccess and onSetFailure, which do nothing.
     */
    inner class PCSdpObserver : SdpObserver {
        /**
         * The same observer receives the result of setLocalDescription. The emit type follows the
         * room flag: when an offer was already received this sends SEND_ANSWER, and otherwise
         * SEND_OFFER.
         */
        override fun onCreateSuccess(sdp: SessionDescription) {
            preparePeerLocalMediaIfNeeded()
            pc?.setLocalDescription(this, sdp)

            val emitEventType: String = if (bpmRoom.alreadyReceivedOffer) EmitEventType.SEND_ANSWER.type else EmitEventType.SEND_OFFER.type
            SignalingManager.sendSdpOfferOrAnswer(emitEventType, sdp.description, bpmRoom)
        }

        override fun onSetSuccess() {
            //no Impl
        }

        override fun onCreateFailure(s: String) {
            //no Impl
        }

        override fun onSetFailure(s: String) {
            //no Impl
        }
    }

    inner class MRListener : MessageReceivedListener {
        override fun onReceivedGotOtherUserMedia() {
            //no Impl
        }

        /**
         * The room is looked up by the name carried in the message, and a candidate for an unknown
         * room is dropped. The id becomes the sdpMid and the label becomes the m-line index.
         */
        override fun onCandidateAnswer(room: String, id: String, label: Int, candidate: String) {
            val roomOfSignaling = SignalingManager.ofRoom(room)
            if (null != roomOfSignaling) {
                // Candidates arriving before the remote description are kept in the room until it is set
                if (roomOfSignaling.alreadySetRemoteDescription) {
                    addIceCandidate(IceCandidate(id, label, candidate))
                } else {
                    roomOfSignaling.addCandidate(id, label, candidate)
                }
            }
        }

        /**
         * A null description is ignored. Receiving an offer only applies it as the remote
         * description; the answer itself comes from sendOfferOrAnswer.
         */
        override fun onReceivedOffer(room: String, sessionDescription: String?) {
            if (null != sessionDescription) {
                setRemoteSdpType(CallbackEventType.OFFER, sessionDescription)
            }
        }

        /**
         * A null description is ignored. A received answer is applied as the remote description,
         * which completes the offer side of the exchange.
         */
        override fun onReceivedAnswer(room: String, sessionDescription: String?) {
            if (null != sessionDescription) {
                setRemoteSdpType(CallbackEventType.ANSWER, sessionDescription)
            }
        }

        override fun onReceivedGotUserMedia() {
            //no Impl
        }
    }

    private fun setSavedListIceCandidates() {
        // Candidates buffered in the room are applied to the connection, and then the list is
        // cleared so that each one is applied only once.
        val candidates: MutableList<IceCandidate> = bpmRoom.listCandidates
        for (iceCandidate in candidates) {
            addIceCandidate(iceCandidate)
        }
        candidates.clear()
    }

    /**
     * Every method is empty, so the status strings and stream events reported from this class go
     * nowhere.
     */
    inner class MStreamListener : StreamListener {

        override fun onAddRemoteStream(remoteStream: MediaStream) {
            //no Impl
        }

        override fun onLocalStream(localStream: MediaStream) {
            //no Impl
        }

        override fun onRemoveRemoteStream() {
            //no Impl
        }

        override fun onStatusStreamChanged(newStatus: String) {
            //no Impl
        }
    }

    /**
     * Both methods are synchronized, so setTarget cannot swap the target while a frame is being
     * delivered from a capture or decoder thread. While the target is null, frames are logged and
     * dropped.
     */
    class ProxyVideoSink : VideoSink {
        private var target: VideoSink? = null
        val TAG = "ProxyVideoSink"
        @Synchronized
        override fun onFrame(frame: VideoFrame) {
            if (target == null) {
                Logging.d(TAG, "Dropping frame in proxy because target is null.")
                return
            }
            target?.onFrame(frame)
        }

        @Synchronized
        fun setTarget(target: VideoSink?) {
            this.target = target
        }

    }

    /**
     * The stream and track ids are what the connection and the tracks are registered under. create
     * is the only way to build an instance.
     */
    companion object {
        private const val TAG = "ReleasedWorkflow"
        private const val VIDEO_FLEXFEC_FIELDTRIAL = "WebRTC-FlexFEC-03-Advertised/Enabled/WebRTC-FlexFEC-03/Enabled/"
        private const val VIDEO_VP8_INTEL_HW_ENCODER_FIELDTRIAL = "WebRTC-IntelVP8/Enabled/"
        private const val DISABLE_WEBRTC_AGC_FIELDTRIAL = "WebRTC-Audio-MinimizeResamplingOnMobile/Enabled/"
        private val FULL_SCALING = RendererCommon.ScalingType.SCALE_ASPECT_FILL
        private val FIT_SCALING = RendererCommon.ScalingType.SCALE_ASPECT_FIT
        private const val AUDIO_STREAM_ID = "ARDAMSa0"
        private const val VIDEO_STREAM_ID = "ARDAMSv0"
        private const val PC_STREAMS_ID = "ARDAMS"
        private val BALANCED_SCALING = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED
        fun create(room: Room, previewListener: VideoPreviewListener): ReleasedWorkflow {
            return ReleasedWorkflow(room, previewListener)
        }
    }
}
