package br.com.obnelia.batepapo.model.business.search

import android.util.Log
import br.com.obnelia.batepapo.model.bean.config.AppServicesConfigBean
import br.com.obnelia.batepapo.model.business.SearchServiceAPI
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Searches rooms, users and themes on the search service (first page of results).
 *
 * @property api Interface do serviço de busca.
 */
class SearchModel(val api: SearchServiceAPI) {
    companion object {
        private val TAG by lazy { SearchModel::class.java.simpleName }
    }

    fun searchRoom(
        query: String,
        errorFeedback: ((Throwable?) -> Unit)? = null,
        timeoutFeedback: (() -> Unit)? = null,
        successFeedback: ((Any?) -> Unit)? = null,
    ) {
        enqueue(api.searchRoom(AppServicesConfigBean.searchRooms, query), errorFeedback, timeoutFeedback, successFeedback)
    }

    fun searchUser(
        query: String,
        errorFeedback: ((Throwable?) -> Unit)? = null,
        timeoutFeedback: (() -> Unit)? = null,
        successFeedback: ((Any?) -> Unit)? = null,
    ) {
        enqueue(api.searchUser(AppServicesConfigBean.searchUsers, query), errorFeedback, timeoutFeedback, successFeedback)
    }

    fun searchTheme(
        query: String,
        errorFeedback: ((Throwable?) -> Unit)? = null,
        timeoutFeedback: (() -> Unit)? = null,
        successFeedback: ((Any?) -> Unit)? = null,
    ) {
        enqueue(api.searchTheme(AppServicesConfigBean.searchThemes, query), errorFeedback, timeoutFeedback, successFeedback)
    }

    /**
     * A timeout goes to timeoutFeedback, another failure to errorFeedback with its Throwable, an
     * HTTP error or empty body to errorFeedback(null), and the list to successFeedback.
     */
    private fun <T> enqueue(
        call: Call<T>,
        errorFeedback: ((Throwable?) -> Unit)?,
        timeoutFeedback: (() -> Unit)?,
        successFeedback: ((Any?) -> Unit)?,
    ) {
        call.enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                Log.e(TAG, "Falha: $call $t")
                if (t is SocketTimeoutException) {
                    timeoutFeedback?.invoke()
                } else {
                    errorFeedback?.invoke(t)
                }
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                val bean = response.body()
                if (response.isSuccessful && bean != null) {
                    successFeedback?.invoke(bean)
                } else {
                    Log.e(TAG, "Erro na request $call ${response.errorBody()}")
                    errorFeedback?.invoke(null)
                }
            }
        })
    }
}
