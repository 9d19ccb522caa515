package br.com.obnelia.batepapo.controller.captcha;

import java.util.TimerTask;

/**
 * Classe responsável por avisar o listener do player
 * que o player atingiu o timeout.
 */
public class PlayerTimeoutTask extends TimerTask {
    
    private AudioPlayer.PreparedAudioListener mListener = null;
    
    /**
     * Construtor padrão da classe PlayerTimeoutTask.
     * 
     * @param listener O listener que ira notificar os timeouts do player.
     */
    public PlayerTimeoutTask(AudioPlayer.PreparedAudioListener listener) {
        mListener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // This runs on the Timer's background thread, not the UI thread, so the listener must
        // switch threads itself before touching views.
        mListener.runTimeout();
    }

}
