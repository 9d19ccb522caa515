/*
 * Success feedback for nick validation: it colors the message under the nick field green and sets
 * the success text, using the AppSingleton application context for resources.
 */
package br.com.obnelia.batepapo.old.view.nick

import androidx.core.content.ContextCompat
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R

class ValidationSuccessAction(
        private val watcher: NickTextWatcher) : Function0<Unit> {

    override fun invoke() {
        AppSingleton.instance.appContext.run {
            watcher.fragment.nickValidationMessage?.setTextColor(ContextCompat.getColor(this, R.color.green_10))
            watcher.fragment.nickValidationMessage?.text = getString(R.string.success_validation_message)
        }
    }
}
