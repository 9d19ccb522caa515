package br.com.obnelia.batepapo.model.business.geo

import br.com.obnelia.batepapo.model.bean.config.AppServicesConfigBean
import br.com.obnelia.batepapo.model.business.BPServiceAPI
import java.net.SocketTimeoutException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Resposável de validar o Nick.
 *
 * @property api Interface de serviço de API.
 */
class NickValidateModel(val api: BPServiceAPI) {
    /**
     * Requisita uma validação de nick. Este método é um callback based.
     *
     * @param nick Nick do usuário.
     * @param nodeID ID do node a ser consultado. Valor default "geosala".
     * @param errorFeedback Callback de retorno de erro.
     * @param timeoutFeedback Callback de retorno de timeout.
     * @param successFeedback Callback de retorno de sucesso.
     */
    fun validate(
        nick: String,
        nodeID: String = "geosala",
        errorFeedback: ((ResponseBody?, errorCode: Int?) -> Unit)? = null,
        timeoutFeedback: (() -> Unit)? = null,
        successFeedback: (() -> Unit)? = null
    ) {
        // Retrofit runs these callbacks when the request finishes. On Android they run on the main
        // thread by default, so feedback lambdas may touch UI.
        api.validateNick(url = AppServicesConfigBean.nickValidate, nick = nick, nodeId = nodeID).enqueue(
            object : Callback<String> {
                /**
                 * Recebe como callback uma falha na requisição.
                 *
                 * @param call Objeto que guarda toda a requisição feita de maneira Assíncrona.
                 * @param t Erro possivelmente de TimeOut.
                 */
                override fun onFailure(call: Call<String>, t: Throwable) {
                    // Only a socket timeout goes to timeoutFeedback. Any other transport failure
                    // calls errorFeedback with both arguments null, so callers must accept a null
                    // body and code.
                    if (t is SocketTimeoutException) {
                        timeoutFeedback?.invoke()
                    } else {
                        errorFeedback?.invoke(null, null)
                    }
                }

                /**
                 * Recebe como callback uma resposta da requisição efetuada.
                 *
                 * @param call Objeto que guarda toda a requisição feita de maneira Assíncrona.
                 * @param response Resposta da requisição já desserializada.
                 */
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    // Any 2xx status counts as a valid nick. The String body is never read.
                    if (response.isSuccessful) {
                        successFeedback?.invoke()
                    } else {
                        // A non-2xx reply passes the raw error body and HTTP status, so callers
                        // can tell rejection causes apart.
                        errorFeedback?.invoke(response.errorBody(), response.code())
                    }
                }
            }
        )
    }
}
