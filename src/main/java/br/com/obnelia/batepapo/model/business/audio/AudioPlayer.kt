/*
 * Streams audio from a URL through one shared MediaPlayer, starts it as soon as it is prepared,
 * and reports progress to a single registered listener. playAudioFileFromServer replaces the
 * player, configures it, starts asynchronous preparation and schedules a timeout task on a shared
 * Timer. The MediaPlayer callbacks then update the preparing and ready flags and forward events to
 * the listener. isPlayerBuffered and replayLastAudio rely on the ready flag that onPrepared sets.
 * The listener must be registered before playing, because the timeout task is built from it at
 * play time.
 */
package br.com.obnelia.batepapo.model.business.audio

import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.controller.timer.PlayerTimeoutTask
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

class AudioPlayer private constructor() : MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    /**
     * One Timer serves every play, and its background thread runs the timeout tasks.
     */
    private val mTimer: Timer

    /**
     * Holds the task of the most recent play so it can be cancelled when preparation finishes or
     * the player is replaced or released.
     */
    private var mPlayerTimeout: TimerTask? = null

    private var mPlayer: MediaPlayer? = null

    private var mIsPreparing: Boolean = false

    private var mIsPlayerReady: Boolean = false

    private var mListener: PreparedAudioListener? = null

    /**
     * True only after onPrepared has run for the current player, because restartPlayer and
     * releasePlayer clear the ready flag.
     */
    val isPlayerBuffered: Boolean
        get() = !mIsPreparing && mIsPlayerReady

    init {
        mTimer = Timer()
        mPlayer = MediaPlayer()
    }

    /**
     * Releasing first frees the old player's native resources, and the new MediaPlayer starts
     * idle, which setDataSource requires.
     */
    private fun restartPlayer() {
        mPlayer?.release()
        mPlayer = MediaPlayer()
        mIsPlayerReady = false
    }

    /**
     * Rewinding to 0 ms keeps the prepared player reusable, so replayLastAudio can start it again
     * without preparing it again.
     */
    override fun onCompletion(mp: MediaPlayer) {
        mPlayer!!.seekTo(STARTING_TIME)
        mIsPreparing = false
        if (mListener != null) {
            mListener!!.onCompleted()
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not call onCompletion
     * afterwards.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        mListener!!.onError("Ocorreu um erro. Tente novamente.")
        mIsPreparing = false
        return true
    }

    override fun onPrepared(mp: MediaPlayer) {
        if (mListener != null) {
            mListener!!.onPrepared()
        }

        // Once preparation succeeds the timeout task is cancelled, so that task only runs when
        // preparation outlasts the configured delay.
        mPlayerTimeout?.cancel()
        mPlayer!!.start()
        mIsPreparing = false
        mIsPlayerReady = true
    }

    /**
     * A null url returns without touching the current player, and every listed exception from the
     * setup is logged and rethrown wrapped with its cause.
     */
    @Throws(CaptchaAudioPlayerException::class)
    fun playAudioFileFromServer(url: String?) {
        if (url == null) return

        try {
            restartPlayer()
            if (!mIsPreparing) {
                // These settings must be applied while the player is idle, before prepareAsync,
                // which returns at once and later triggers onPrepared.
                mPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mPlayer!!.setDataSource(url)
                mPlayer!!.isLooping = false
                mPlayer!!.setVolume(MAX_VOLUME.toFloat(), MAX_VOLUME.toFloat())
                mPlayer!!.setOnCompletionListener(this)
                mPlayer!!.setOnPreparedListener(this)
                mPlayer!!.setOnErrorListener(this)
                mPlayer!!.prepareAsync()
                // The timeout task runs after defaultTimeout seconds unless onPrepared, the next
                // play or releasePlayer cancels it first.
                mPlayerTimeout?.cancel()
                // The task is bound to the listener registered at this moment, so
                // setPreparedAudioListener must be called before playing.
                mPlayerTimeout = mListener?.let { PlayerTimeoutTask(it) }
                // Multiplying by 1000L gives the milliseconds Timer.schedule expects; for example,
                // 15 seconds becomes 15000 ms.
                mTimer.schedule(mPlayerTimeout, AppSingleton.getInstance().timeoutsConfigBean.defaultTimeout * 1000L)
            }
        } catch (e: IllegalStateException) {
            Log.e(TAG, "Illegal state exception caught on the audio player.")
            throw CaptchaAudioPlayerException("Could not play the captcha audio.", e)
        } catch (e: IOException) {
            Log.e(TAG, "IO exception caught on the audio player. ")
            throw CaptchaAudioPlayerException("Could not play the captcha audio.", e)
        } catch (e: SecurityException) {
            Log.e(TAG, "IO exception caught on the audio player. ")
            throw CaptchaAudioPlayerException("Could not play the captcha audio.", e)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "IO exception caught on the audio player. ")
            throw CaptchaAudioPlayerException("Could not play the captcha audio.", e)
        }

    }

    /**
     * After release mPlayer is null, so the next playAudioFileFromServer creates a new player
     * through restartPlayer.
     */
    fun releasePlayer() {
        if (mPlayer != null) {
            if (mPlayer!!.isPlaying) {
                mPlayer!!.stop()
            }

            if (mPlayerTimeout != null) {
                mPlayerTimeout!!.cancel()
            }
            mPlayer!!.reset()
            mPlayer!!.release()
            mPlayer = null
            mIsPreparing = false
            mIsPlayerReady = false
        }
    }

    /**
     * Acts only on a prepared clip; pausing, seeking to 0 and starting restarts it from the
     * beginning, whether it was playing or had completed.
     */
    fun replayLastAudio() {
        if (mIsPlayerReady) {
            if (mPlayer!!.isPlaying) {
                mPlayer!!.pause()
            }
            mPlayer!!.seekTo(STARTING_TIME)
            mPlayer!!.start()
        }
    }

    fun setPreparedAudioListener(listener: PreparedAudioListener) {
        mListener = listener
    }

    companion object {

        val TAG: String = AudioPlayer::class.java.simpleName

        const val STARTING_TIME: Int = 0
        const val MAX_VOLUME: Int = 1

        private var sInstance: AudioPlayer? = null

        /**
         * Synchronized so that concurrent first calls create only one instance, and the private
         * constructor forces all access through here.
         */
        @Synchronized
        fun getInstance(): AudioPlayer {
            if (sInstance == null) {
                sInstance = AudioPlayer()
            }
            return sInstance as AudioPlayer
        }
    }

    /**
     * onError receives a message ready to show the user, and runTimeout is for the timeout task to
     * call.
     */
    interface PreparedAudioListener {
        fun onPrepared()

        fun onError(errorDescription: String)

        fun onCompleted()

        fun runTimeout()
    }
}
