/*
 * Handles a failed nick revalidation by building a message from the error body and showing an
 * alert on the room activity. The alert's button finishes that activity.
 */
package br.com.obnelia.batepapo.old.view.room

import android.content.DialogInterface
import android.util.Log
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.room.ErrorBean
import br.com.obnelia.batepapo.util.extensions.fromJson
import com.fasterxml.jackson.databind.ObjectMapper
import okhttp3.ResponseBody
import org.koin.android.ext.android.getKoin

/**
 * Implementação [Function2] contendo o logica para teratmento de falha em processo de revalidação de nick
 */
internal class RevalidateSessionErrorHandler constructor(
    private val activity: RoomActivity
) : Function2<ResponseBody?, Int?, Unit> {

    /**
     * Logica para teratmento de falha em processo de revalidação de nick
     */
    override fun invoke(errorResponse: ResponseBody?, code: Int?) {

        // The message text comes from the application context, while the title and button labels
        // use the activity's resources.
        val context = AppSingleton.getInstance().appContext

        // Any exception thrown while resolving the mapper or parsing the body falls back to the
        // generic error string, so the dialog is still shown.
        val message = try {
            val objectMapper = activity.getKoin()._scopeRegistry.rootScope.get<ObjectMapper>()
            // A null body, or a parsed bean without errorMessage, also falls back to the generic
            // string.
            val errorBean: ErrorBean? = errorResponse?.fromJson(objectMapper)
            errorBean?.errorMessage
                    ?: context.getString(R.string.error_revalidate_general_error)
        } catch (e: Exception) {
            Log.e(RoomActivity.TAG, "Erro no parser de erro de nick")
            context.getString(R.string.error_revalidate_general_error)
        }

        activity.showAlertDialog(
            activity.resources.getString(R.string.error_revalidate_general_title),
            message,
            activity.resources.getString(R.string.error_revalidate_general_ok_button),
            DialogInterface.OnClickListener { _, _ ->
                if (activity.baseContext != null) {
                    // The baseContext check skips finish when the activity no longer has a base
                    // context attached.
                    activity.finish()
                }
            },
            false
        )
    }
}
