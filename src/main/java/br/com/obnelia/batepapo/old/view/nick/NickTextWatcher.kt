/*
 * Watches the nick field and drives live validation of the nick. On the first text change it may
 * show an explanatory popover; after that it only validates. Text that reaches the configured
 * minimum length starts a validation, and shorter text updates the message under the field. The
 * validation is delayed: each change cancels the fragment's pending Timer and schedules a
 * ValidationTask, whose result goes to the success, error and timeout actions.
 */
package br.com.obnelia.batepapo.old.view.nick

import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.old.view.security.DialogFragmentPresenter
import br.com.obnelia.batepapo.view.nick.PopoverNickDialogFragment
import java.util.Timer

class NickTextWatcher(
        val fragment: CreateNickFragment
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        // Sem operação por enquanto
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Sem operação por enquanto
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        s?.run s@{

            // The popover can only appear on the first change the watcher sees, because the flag
            // is set right after this block, and only when the popover model allows it.
            if (!fragment.hasCheckedNickPopover && fragment.nickPopoverModel.showNickPopover()) {
                // Mostra o popover de explicação de nick após a tentativa de digitar algo
                fragment.fragmentManager?.let { fm ->
                    fragment.activity?.let { activity ->

                        DialogFragmentPresenter(activity).run {

                            fragment.lifecycle.addObserver(this)

                            // The popover is placed at the edit text's x and y position, and the
                            // fragment receives its events.
                            PopoverNickDialogFragment.newInstance(
                                    fragment.mNickEditText?.x,
                                    fragment.mNickEditText?.y
                            ).let {

                                it.listener = fragment
                                show(it, PopoverNickDialogFragment.tag)
                            }

                            // The model is told the popover was shown, so it can decide later
                            // calls to showNickPopover.
                            fragment.nickPopoverModel.onNickPopoverShown()
                        }
                    }
                }
            }

            // Marca como já checado o popover de nick
            fragment.hasCheckedNickPopover = true

            // The same length check decides both cases. For example, with minChars 3, typing "abc"
            // quickly schedules three tasks in turn, and only the one for "abc" runs, 1000 ms
            // after the last keystroke.
            if (length >= fragment.nickConfig.minChars) {

                val success = ValidationSuccessAction(this@NickTextWatcher)
                val error = ValidationErrorAction(this@NickTextWatcher)
                val timeout = ValidationTimeoutAction(this@NickTextWatcher)

                // The earlier timer is cancelled before a new one is created, so only the most
                // recent text is validated.
                fragment.nickValidationTimer?.cancel()
                fragment.nickValidationTimer = Timer()
                // The task receives the CharSequence itself, and it is turned into a String only
                // when the task runs on the Timer's thread.
                fragment.nickValidationTimer?.schedule(ValidationTask(this, timeout, error, success, this@NickTextWatcher), 1000)

            } else {

                // Short text cancels any pending validation, so a stale result is not started for
                // it.
                fragment.nickValidationTimer?.cancel()

                // Empty text clears the message; text that is non-empty but too short shows the
                // configured minimum-length alert in red.
                if (length == 0) {

                    fragment.nickValidationMessage?.text = ""

                } else {

                    fragment.nickValidationMessage?.setTextColor(ContextCompat.getColor(fragment.context!!, R.color.red_23))
                    fragment.nickValidationMessage?.text = fragment.nickConfig.minCharsAlert.text
                }
            }
        }
    }
}
