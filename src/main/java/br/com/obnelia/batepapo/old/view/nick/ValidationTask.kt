/*
 * Timer task that runs nick validation when its delay expires. It sends the nick text and the
 * room's fqn to the fragment's validation model, together with the three feedback functions. When
 * the fragment has no room, nothing is sent.
 */
package br.com.obnelia.batepapo.old.view.nick

import okhttp3.ResponseBody
import java.util.TimerTask

class ValidationTask(
        private val nick: CharSequence,
        private val timeout: () -> Unit,
        private val error: (responseBody: ResponseBody?, callback: Int?) -> Unit,
        private val success: () -> Unit,
        private val watcher: NickTextWatcher) : TimerTask() {

    override fun run() {
        watcher.fragment.mRoom?.run {
            watcher.fragment.validationModel.validate(
                    nick.toString(),
                    fqn,
                    errorFeedback = error,
                    timeoutFeedback = timeout,
                    successFeedback = success)
        }
    }
}
