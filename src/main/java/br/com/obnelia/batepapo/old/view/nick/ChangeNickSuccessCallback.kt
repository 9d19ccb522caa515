/*
 * Success callback for a nick change that passes control to the fragment's own success handling.
 */
package br.com.obnelia.batepapo.old.view.nick

class ChangeNickSuccessCallback(
        private val listener: CreateNickFragment.ChangeNickListener) : Function0<Unit> {

    override fun invoke() {
        listener.fragment.changeNickValidationOnSuccess()
    }
}
