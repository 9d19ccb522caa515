/*
 * Asks the backend whether the Turing check is active. The request uses the configured key and
 * runs asynchronously through Retrofit, and the result is reported through two optional callbacks.
 * Either callback may be left null, in which case that outcome is simply dropped.
 */
package br.com.obnelia.batepapo.model.business.turing

import br.com.obnelia.batepapo.model.bean.config.AppServicesConfigBean
import br.com.obnelia.batepapo.model.business.BPServiceAPI
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class KeyActiveModel(val api: BPServiceAPI) {

    // ----------------------------------------------------
    // API
    // ----------------------------------------------------

    fun checkIfTuringIsActive(errorFeedback: (() -> Unit)? = null, successFeedback: ((isActive : Boolean) -> Unit)? = null) {

        // Both callbacks fire after the call completes, never before this method returns.
        api.checkIfTuringIsActive(AppServicesConfigBean.getKeyActive()).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Fires only for transport or conversion failures; HTTP error statuses still
                // arrive in onResponse.
                errorFeedback?.invoke()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Only 204 means active. For example, a 200 or 500 response still calls
                // successFeedback, with false.
                val isYouThereResponseOK = response.code() == 204
                successFeedback?.invoke(isYouThereResponseOK)
            }
        })
    }
}
