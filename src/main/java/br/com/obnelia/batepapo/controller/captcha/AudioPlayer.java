package br.com.obnelia.batepapo.controller.captcha;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import br.com.obnelia.batepapo.CaptchaAudioPlayerException;
import br.com.obnelia.batepapo.utils.Utils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * O objetivo dessa classe é efetuar o play do audio, tratar possíveis erros durante esse audio e
 * informar a quem chamou, o momento que o audio estiver sendo preparado e o momento que ele estiver pronto.
 * 
 */
public final class AudioPlayer
	implements MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, 
    MediaPlayer.OnPreparedListener
{
	
    
    private static final int MAX_VOLUME  = 1;
    private static final int STARTING_TIME = 0;
    private static final String TAG = AudioPlayer.class.getSimpleName();
    /**
     * Lazily created by getInstance; every caller shares this one player and its listener.
     */
    private static AudioPlayer sInstance;
	/**
	 * mIsPreparing is cleared on prepare, completion, error and release; isPlayerBuffered needs it
	 * false and mIsPlayerReady true.
	 */
	private boolean mIsPreparing = false;
    private boolean mIsPlayerReady = false;
    private PreparedAudioListener mListener = null;
    /**
     * One Timer serves every play; each call to playAudioFileFromServer schedules a new timeout
     * task on it.
     */
    private Timer mTimer = new Timer();
    private TimerTask mPlayerTimeout = null;
	private MediaPlayer mPlayer = new MediaPlayer();
    
    /**
     * Construtor privado para a implementação de um singleton.
     */
    private AudioPlayer() {}
    
    /**
    *
    * Retorna a instância singleton da classe AudioPlayer.
    * 
    * @return A instância da classe AudioPlayer.
    */
    public synchronized static AudioPlayer getInstance() {
        // getInstance is synchronized on the class, so two threads cannot create two instances.
        if (sInstance == null) {
            sInstance = new AudioPlayer();
        }
                
        return sInstance;
    }
    
    /**
     * Atribui o listener que ira receber os eventos do {@link MediaPlayer}.
     * 
     * @param listener O listener que iremos avisar do evento.
     */
    public final void setPreparedAudioListener(PreparedAudioListener listener) {
        mListener = listener;
    }
    
    /**
     * Faz o replay do ultimo audio. Isso ocorre se o usuário não entendeu o audio.
     */
    public final void replayLastAudio() {
        // Before onPrepared has run for the current audio this does nothing. Otherwise it rewinds
        // to the start and plays again.
        if (mIsPlayerReady) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            
            mPlayer.seekTo(STARTING_TIME);
            mPlayer.start();
        }
    }
    
    /**
     * Checa se o player esta com o audio preparado para reproduzir.
     * 
     * @return Verdadeiro caso o audio esteja preparado, falso caso não esteja.
     */
    public final boolean isPlayerBuffered() {
        return !mIsPreparing && mIsPlayerReady;
    }
    
    /**
     * Efetua o play do audio recebido por parametro. Será feito um streaming do audio.
     * 
     * @param pathToAudio O caminho do audio que o player ira reproduzir.
     * @throws CaptchaAudioPlayerException Excessão lançada quando o play não é efetuado com sucesso.
     */
    public final void playAudioFileFromServer(String pathToAudio) throws CaptchaAudioPlayerException {
        // A null path is ignored without an exception and without touching the current player.
        if (pathToAudio != null) {
            try {
                // Each play discards the old MediaPlayer for a new one, because setDataSource
                // needs a player in the idle state. mIsPlayerReady is cleared so replayLastAudio
                // waits for the new audio.
                restartPlayer();
                
                if (!mIsPreparing) {
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);        
                    mPlayer.setDataSource(pathToAudio);
                    mPlayer.setLooping(false);
                    mPlayer.setVolume(MAX_VOLUME, MAX_VOLUME);
                    mPlayer.setOnCompletionListener(this);
                    mPlayer.setOnPreparedListener(this);
                    mPlayer.setOnErrorListener(this);
                    
                    // prepareAsync returns at once. Playback starts later in onPrepared, or
                    // onError reports the failure.
                    mPlayer.prepareAsync();
                    
                    // The task keeps the listener set at this moment, so a later
                    // setPreparedAudioListener does not change who gets this timeout.
                    // Timer.schedule takes the delay in milliseconds.
                    if (mPlayerTimeout != null) {
                        mPlayerTimeout.cancel();
                    }
                    mPlayerTimeout = new PlayerTimeoutTask(mListener);
                    mTimer.schedule(mPlayerTimeout, Utils.getTimeout());
                }
            } catch (IllegalStateException ise) {
                Log.e(TAG, "Illegal state exception caught on the audio player.");
                
                throw new CaptchaAudioPlayerException("Could not play the captcha audio.", ise);
            } catch (IOException io) {   
                Log.e(TAG, "IO exception caught on the audio player. ");
                
                throw new CaptchaAudioPlayerException("Could not play the captcha audio.", io);
            } catch (SecurityException se) {
                Log.e(TAG, "IO exception caught on the audio player. ");
                
                throw new CaptchaAudioPlayerException("Could not play the captcha audio.", se);
            } catch (IllegalArgumentException iae) {
                Log.e(TAG, "IO exception caught on the audio player. ");
                
                throw new CaptchaAudioPlayerException("Could not play the captcha audio.", iae);
            }
        }
    }
    
    /**
     * The old player is released before it is replaced so its native resources are freed. A null
     * mPlayer, left by releasePlayer, is accepted.
     */
    private void restartPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        
        mPlayer = new MediaPlayer();
        mIsPlayerReady = false;
    }
    
    /**
     * Método que deve ser chamado quando o player não for mais utilizado.
     */
    public final void releasePlayer() {
        // Afterwards mPlayer is null until the next playAudioFileFromServer creates a new one.
        // Cancelling the pending timeout keeps runTimeout from firing after release.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            
            if (mPlayerTimeout != null) {
                mPlayerTimeout.cancel();
            }

            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
            
            mIsPreparing = false;
            mIsPlayerReady = false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCompletion(MediaPlayer player) {
        // The player is rewound but stays prepared. mIsPlayerReady stays true, so replayLastAudio
        // can play it again.
        mPlayer.seekTo(STARTING_TIME);
        mIsPreparing = false;
        
        if (mListener != null) {
            mListener.onCompleted();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onPrepared(MediaPlayer player) {
    
        // The listener is told before start() is called. The ready flag is set only after playback
        // has begun.
        if (mListener != null) {
            mListener.onPrepared();
        }
    
        if (mPlayerTimeout != null) {
            mPlayerTimeout.cancel();
        }
    
        mPlayer.start();
        mIsPreparing = false;
        mIsPlayerReady = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        mListener.onError("Ocorreu um erro. Tente novamente.");
        mIsPreparing = false;

        
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
    
    /**
     *
     * Classe que devem implementar na hora de definir o listener do player.
     * 
     *
     */
    public interface PreparedAudioListener {
        
        /**
         * Método que devem implementar quando o player efetuar o play do audio.
         */
        void onPrepared();
        
        /**
         * Método disparado quando houver um erro com o player.
         * 
         * @param errorMessage Mensagem do erro ocorrido no player.
         * 
         */
        void onError(String errorMessage);
        
        /**
         * Método disparado quando houver um timeout com o player.
         * 
         */
        void runTimeout();
        
        /**
         * Método disparado quando o player terminar de reproduzir o audio.
         * 
         */
        void onCompleted();
    }
}
