/*
 * Forwards every video-call operation to one shared ReleasedWorkflow held in releasedWorflow, so
 * all callers act on the same call. initVideoReleased must run first: until it creates the
 * workflow, each other method is a silent no-op through the safe call. initRelasedVideo then
 * attaches videoView and pipLocalRender to that same workflow.
 */
package br.com.obnelia.batepapo.old.model.business.bpm

import android.content.Context
import android.graphics.Point

import br.com.obnelia.batepapo.model.bean.bpm.Room
import br.com.obnelia.batepapo.model.bean.bpm.signaling.UserCredentialBean
import br.com.obnelia.batepapo.model.business.bpm.interfaces.VideoListener
import br.com.obnelia.batepapo.model.business.bpm.interfaces.VideoPreviewListener

import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoCapturer

/**
 * Classe singleton que gerencia o PeerConnection (RTC)
 */
object PeerConnectionClient {

    /**
     * Each initVideoReleased call replaces it, and nothing here resets it to null, so quitCall and
     * destroyStream leave the same instance in place.
     */
    var releasedWorflow: ReleasedWorkflow? = null

    fun initSendOfferAndWaitingOtherUser() {
        releasedWorflow?.sendOfferAndWaitingOtherUser()
    }

    fun initVideoReleased(context: Context,
                          room: Room,
                          videoView: SurfaceViewRenderer,
                          displaySize: Point,
                          credential: UserCredentialBean?,
                          initiator: Boolean,
                          eglBase: EglBase,
                          videoCapturer: VideoCapturer? = null,
                          previewListener: VideoPreviewListener) {

        // Created from room and previewListener first, then given the renderer, display size,
        // credential, initiator flag, optional capturer and EGL context.
        releasedWorflow = ReleasedWorkflow.create(room, previewListener)
        releasedWorflow?.initVideoRender(context, videoView, displaySize, credential, initiator, videoCapturer, eglBase)


    }

    fun initRelasedVideo(videoView: SurfaceViewRenderer,
                         pipLocalRender: SurfaceViewRenderer,
                         videoListener: VideoListener) {
        releasedWorflow?.initReleasedRender(videoView, pipLocalRender, videoListener)
    }

    fun sendOfferOrAnswer() {
        releasedWorflow?.sendOfferOrAnswer()
    }

    fun changeLocalCamera() {
        releasedWorflow?.changeLocalCam()
    }

    fun pauseStream() {
        releasedWorflow?.pause()
    }

    fun resumeStream() {
        releasedWorflow?.resume()
    }

    fun enableCamera(enable : Boolean) {
        releasedWorflow?.enableCamera(enable)
    }

    fun enableMicrophone(enable : Boolean) {
        releasedWorflow?.enableMicrophone(enable)
    }

    /**
     * Only clears workflow values through cleanTurnAndOtherValues; destroyStream is the call that
     * invokes destroy.
     */
    fun quitCall() {
        releasedWorflow?.cleanTurnAndOtherValues()
    }

    fun destroyStream() {
        releasedWorflow?.destroy()
    }




}
