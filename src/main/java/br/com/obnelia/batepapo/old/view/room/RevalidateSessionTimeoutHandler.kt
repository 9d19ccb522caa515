package br.com.obnelia.batepapo.old.view.room

import android.content.DialogInterface
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R

/**
 * Implementação [Function0] contendo o logica para tratamento de falha em processo de revalidação de nick por time out
 */
internal class RevalidateSessionTimeoutHandler constructor(private val activity: RoomActivity) : Function0<Unit> {

    /** Método padrão para teratmento de falha em processo de revalidação de nick por time out */
    override fun invoke() {

        // There is no response body on a timeout, so the general error text is always shown.
        val message = AppSingleton.getInstance().appContext.getString(R.string.error_revalidate_general_error)

        activity.showAlertDialog(
            activity.resources.getString(R.string.error_revalidate_general_title),
            message,
            activity.resources.getString(R.string.error_revalidate_general_ok_button),
            DialogInterface.OnClickListener { _, _ ->
                if (activity.baseContext != null) {
                    // The room is closed only if the activity's base context still exists.
                    activity.finish()
                }
            },
            false
        )
    }
}
