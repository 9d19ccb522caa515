/*
 * Timer task that tells an audio listener its wait has timed out.
 */
package br.com.obnelia.batepapo.controller.timer

import br.com.obnelia.batepapo.model.business.audio.AudioPlayer
import java.util.TimerTask

class PlayerTimeoutTask(
    val listener: AudioPlayer.PreparedAudioListener
) : TimerTask() {
    /**
     * A Timer runs this on its own background thread, not the main thread.
     */
    override fun run() {
        listener.runTimeout()
    }
}
