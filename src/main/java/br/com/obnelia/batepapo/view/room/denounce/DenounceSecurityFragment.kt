package br.com.obnelia.batepapo.view.room.denounce

import android.support.v4.app.Fragment
import android.view.View

/**
 * Before onCreateView the view is null, and the cast throws.
 */
private inline fun <reified T : View> Fragment.findViewById(res: Int): T {
    return this.view?.findViewById(res) as T
}
