/*
 * Reacts to the block-success dialog buttons: the main button reopens the block menu after a
 * delay.
 */
package br.com.obnelia.batepapo.old.view.room

import android.os.Handler
import br.com.obnelia.batepapo.old.view.room.block.SuccessBlockMessageFragment

internal class SuccessBlockMessageListener constructor(
    private val roomActivity: RoomActivity
) : SuccessBlockMessageFragment.SuccessBlockDialogListener {

    override fun onSuccessBlockMessageButtonClicked() {
        // Posts to the current thread's looper 500 ms later; nothing happens if the compose
        // fragment is null.
        Handler().postDelayed({
            if (roomActivity.baseContext != null) {
                roomActivity.mComposeMessageFragment?.openBlockMenu()
            }
        }, 500)
    }

    override fun onSuccessBlockMessageCloseClicked() {
        // Não faz nada
    }
}
