/*
 * Timeout callback for a nick change that shows the fragment's timeout alert dialog, with both
 * strings read from the AppSingleton application context.
 */
package br.com.obnelia.batepapo.old.view.nick

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R

class ChangeNickTimeoutCallback(
        private val listener: CreateNickFragment.ChangeNickListener) : Function0<Unit> {

    override fun invoke() {
        AppSingleton.instance.appContext.run {
            listener.fragment.showAlertDialog(
                    getString(R.string.dialog_nick_timeout_title),
                    getString(R.string.dialog_nick_timeout_description)
            )
        }
    }
}
