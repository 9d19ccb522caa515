/*
 * Timeout feedback for nick validation: it colors the message under the nick field red and shows
 * the timeout text, using the AppSingleton application context.
 */
package br.com.obnelia.batepapo.old.view.nick

import androidx.core.content.ContextCompat
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R

class ValidationTimeoutAction(
        private val watcher: NickTextWatcher) : Function0<Unit> {

    override fun invoke() {
        AppSingleton.instance.appContext.run {
            watcher.fragment.nickValidationMessage?.setTextColor(ContextCompat.getColor(this, R.color.red_23))
            watcher.fragment.nickValidationMessage?.text = getString(R.string.timeout_validation_message)
        }
    }
}
