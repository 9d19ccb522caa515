package br.com.obnelia.batepapo.model.business.home

import android.util.Log
import br.com.obnelia.batepapo.model.bean.config.AppServicesConfigBean
import br.com.obnelia.batepapo.model.bean.node.NodeBean
import br.com.obnelia.batepapo.model.bean.stats.StatsBean
import br.com.obnelia.batepapo.model.business.BPServiceAPI
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Responsável pelos modelos necessário para ViewBinding
 *
 * @property api Interface de serviço de API.
 */
class HomeModel(val api: BPServiceAPI) {
    companion object {
        /**
         * Lazy, so simpleName is resolved once, on the first log.
         */
        private val TAG by lazy { HomeModel::class.java.simpleName }
    }

    /**
     * Each request overwrites its field, so only the most recent call of each kind is reachable
     * for cancelling.
     */
    var callStats: Call<StatsBean>? = null
    var callNode: Call<NodeBean>? = null

    /**
     * Requisita a URL do servidor. Este método é um callback based.
     *
     * @param nodeId Serve para segmentar qual node nós desejamos. Valor default "".
     * @param errorFeedback Callback de retorno de erro.
     * @param timeoutFeedback Callback de retorno de timeout.
     * @param successFeedback Callback de retorno de sucesso.
     */
    fun requestNode(
        nodeId: String = "",
        errorFeedback: ((Throwable?) -> Unit)? = null,
        timeoutFeedback: (() -> Unit)? = null,
        successFeedback: ((NodeBean) -> Unit)? = null,
    ) {
        // nodeId is appended to the home URL as is. The empty default requests the home URL
        // itself.
        callNode = api.node(AppServicesConfigBean.home + nodeId)

        callNode?.enqueue(object : Callback<NodeBean> {
            /**
             * Recebe como callback uma falha na requisição.
             *
             * @param call Objeto que guarda toda a requisição feita de maneira Assíncrona.
             * @param t Erro possivelmente de TimeOut.
             */
            override fun onFailure(call: Call<NodeBean>, t: Throwable) {
                Log.e(TAG, "Falha: $call $t")

                // Timeouts go only to timeoutFeedback. Other failures pass their Throwable, which
                // tells them apart from HTTP errors that pass null.
                if (t is SocketTimeoutException) {
                    timeoutFeedback?.invoke()
                } else {
                    errorFeedback?.invoke(t)
                }
            }

            /**
             * Recebe como callback uma resposta da requisição efetuada.
             *
             * @param call Objeto que guarda toda a requisição feita de maneira Assíncrona.
             * @param response Resposta da requisição já desserializada.
             */
            override fun onResponse(call: Call<NodeBean>, response: Response<NodeBean>) {
                val bean = response.body()
                // Success needs a non-null body, so a 2xx reply without one ends in
                // errorFeedback(null).
                if (response.isSuccessful && bean != null) {
                    successFeedback?.invoke(bean)
                } else {
                    Log.e(TAG, "Erro na request $call ${response.errorBody()}")
                    errorFeedback?.invoke(null)
                }
            }
        })
    }

    fun cancelNode() {
    }

    /**
     * Requisita dados estatísticos ao back-end. Este método é um callback based.
     *
     * @param errorFeedback Callback de retorno de erro.
     * @param timeoutFeedback Callback de retorno de timeout.
     * @param successFeedback Callback de retorno de sucesso.
     */
    fun requestStats(
        errorFeedback: ((Throwable?) -> Unit)? = null,
        timeoutFeedback: (() -> Unit)? = null,
        successFeedback: ((StatsBean?) -> Unit)? = null,
    ) {
        callStats = api.stats(AppServicesConfigBean.stats)

        callStats?.enqueue(object : Callback<StatsBean> {
            /**
             * Recebe como callback uma falha na requisição.
             *
             * @param call Objeto que guarda toda a requisição feita de maneira Assíncrona.
             * @param t Erro possivelmente de TimeOut.
             */
            override fun onFailure(call: Call<StatsBean>, t: Throwable) {
                Log.e(TAG, "Falha: $call $t")

                if (t is SocketTimeoutException) {
                    timeoutFeedback?.invoke()
                } else {
                    errorFeedback?.invoke(t)
                }
            }

            /**
             * Recebe como callback uma resposta da requisição efetuada.
             *
             * @param call Objeto que guarda toda a requisição feita de maneira Assíncrona.
             * @param response Resposta da requisição já desserializada.
             */
            override fun onResponse(call: Call<StatsBean>, response: Response<StatsBean>) {
                // Unlike requestNode, a 2xx reply with no body still counts as success, so
                // successFeedback can receive null.
                if (response.isSuccessful) {
                    successFeedback?.invoke(response.body())
                } else {
                    errorFeedback?.invoke(null)
                }
            }
        })
    }

    /**
     * Cancela o callback de requisição de Stats.
     */
    fun cancelStats() {
        // Does nothing before the first requestStats. A cancelled Retrofit call still reports
        // through onFailure, which here reaches errorFeedback.
        callStats?.cancel()
    }
}
