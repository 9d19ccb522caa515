/*
 * Error feedback for nick validation. It tries to read the response body as an ErrorBean, using
 * the ObjectMapper from Koin's root scope, and shows the result in red under the nick field. A
 * missing body, a missing errorMessage or any exception while parsing all lead to the generic
 * validation error string.
 */
package br.com.obnelia.batepapo.old.view.nick

import android.util.Log
import androidx.core.content.ContextCompat
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.room.ErrorBean
import br.com.obnelia.batepapo.util.extensions.fromJson
import com.fasterxml.jackson.databind.ObjectMapper
import okhttp3.ResponseBody

class ValidationErrorAction(
        private val watcher: NickTextWatcher) : Function2<ResponseBody?, Int?, Unit> {

    override fun invoke(responseBody: ResponseBody?, integer: Int?) {
        AppSingleton.instance.appContext.run {

            var message: String?

            try {

                // The mapper is looked up in the root scope on each call, not stored in the
                // action.
                val mapper: ObjectMapper = watcher.fragment.getKoin()._scopeRegistry.rootScope.get()
                val bean: ErrorBean? = responseBody?.fromJson(mapper)

                // A null bean, which includes a null body, and a bean with a null errorMessage
                // both end with the same generic message.
                message = bean?.run {

                    errorMessage ?: getString(R.string.error_validation_message)

                } ?: getString(R.string.error_validation_message)

            } catch (e: Exception) {

                // On failure only a log line is written, and the generic message is still shown.
                Log.e(CreateNickFragment.TAG, "Erro no parser de erro de nick")
                message = getString(R.string.error_validation_message)
            }

            watcher.fragment.nickValidationMessage?.setTextColor(ContextCompat.getColor(this, R.color.red_23))
            watcher.fragment.nickValidationMessage?.text = message
        }
    }
}
