/*
 * Error callback for a nick change: it ignores the response body and the code and shows the
 * fragment's nick-error alert dialog.
 */
package br.com.obnelia.batepapo.old.view.nick

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import okhttp3.ResponseBody

class ChangeNickErrorCallback(
        private val listener: CreateNickFragment.ChangeNickListener) : Function2<ResponseBody?, Int?, Unit> {

    override fun invoke(responseBody: ResponseBody?, integer: Int?) {
        // The title and description are read from the application context that AppSingleton holds.
        AppSingleton.instance.appContext.run {
            listener.fragment.showAlertDialog(
                    getString(R.string.dialog_nick_error_title),
                    getString(R.string.dialog_nick_error_description)
            )
        }
    }
}
