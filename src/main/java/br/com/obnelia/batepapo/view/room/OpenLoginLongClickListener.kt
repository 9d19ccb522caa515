/*
 * On a long press, calls openLoginSheet on the held activity with its mBpmRoom and consumes the
 * event.
 */
package br.com.obnelia.batepapo.view.room

import android.view.View
import br.com.obnelia.batepapo.old.view.room.BPMActivity

/**
 * Abrir tela de Login da sala BPM
 */

class OpenLoginLongClickListener(private val activity: BPMActivity)
    : View.OnLongClickListener {

    /**
     * Requires the activity's mBpmRoom to be set, since a null room throws here. Returning true
     * marks the long click as handled.
     */
    override fun onLongClick(v: View?): Boolean {
        activity.openLoginSheet(activity.mBpmRoom!!)
        return true
    }
}
